package hik.common.isms.vmslogic.data;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import hik.common.isms.corewrapper.core.IDataSource;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;

import java.util.Calendar;

/**
 * Keep stops shrinking tools from renaming or removing these methods, so their names must stay
 * stable. The Single methods report results through RxJava. The void methods either report through
 * an InfoCallback or return nothing to the caller at all.
 */
@Keep
public interface RemoteDataSource extends IDataSource {
    /**
     * 获取资源列表
     * @param indexCode
     * @param pageNo
     * @param token
     * @param callback
     */
    void getResourceList(String indexCode, int pageNo, String token, InfoCallback<ResourceList> callback);

    /**
     * 请求预览参数(RxJava)
     * @param cameraIndexCode
     * @param streamType
     * @param transType
     * @return
     */
    Single<PreviewParam> getPreviewParam(String cameraIndexCode, int streamType, int transType, String token);

    /**
     * 请求回放参数
     * @param cameraIndexCode
     * @param startTime
     * @param stopTime
     * @return
     */
    Single<RecordParam> getRecordParam(String cameraIndexCode, int streamType, int transType, String token, String startTime, String stopTime);

    /**
     * 获取对讲参数
     * @param cameraIndexCode
     * @param token
     * @return
     */
    Single<TalkParam> getTalkParams(String cameraIndexCode, String token, int streamType);

    /**
     * 全局搜索
     * @param pageNo
     * @param keyword
     * @param token
     * @param callback
     */
    void searchResources(int pageNo, String keyword, String token, InfoCallback<ResourceList> callback);

    /**
     * 根据条件搜索预览资源
     * @param pageNo
     * @param keyword
     * @param token
     * @return
     */
    Single<ResourceList> searchPreviewResources(int pageNo, String keyword, String token);

    /**
     * 根据条件搜索回放资源
     * @param pageNo
     * @param keyword
     * @param token
     * @return
     */
    Single<ResourceList> searchPlaybackResources(int pageNo, String keyword, String token);

    /**
     * 获取预览资源列表
     * @param indexCode
     * @param pageNo
     * @param token
     * @return
     */
    Single<ResourceList> getPreviewResources(String indexCode, int pageNo, String token);

    /**
     * 获取回放资源列表
     * @param indexCode
     * @param pageNo
     * @param token
     * @return
     */
    Single<ResourceList> getPlaybackResources(String indexCode, int pageNo, String token);

    /**
     * 获取根节点下的区域
     * @param token
     * @param callback
     */
    void getRootRegions(String token, InfoCallback<RegionList> callback);

    /**
     * 获取根据父节点获取区域
     * @param parentIndexCode
     * @param token
     * @param callback
     */
    void getRegionsByParent(String parentIndexCode, int pageNo, String token, InfoCallback<RegionList> callback);

    /**
     * 获取设备详情，包括权限
     * @param devIndex
     * @return
     */
    Single<DeviceInfoList> getDeviceDetails(@NonNull String devIndex);
    /**
     * Like getDeviceDetails, but also takes the region index code. Both arguments are marked
     * NonNull, so callers must not pass null. The returned list carries a nullable
     * ResourcePrivilege that must be checked before use.
     */
    Single<DeviceInfoList> getFullDeviceDetails(@NonNull String devIndex, @NonNull String regionIndexCode);

    /**
     * 发送PTZ转动控制请求
     * @param cameraIndexCode
     * @param action
     * @param command
     * @param speed
     * @param stop
     * @param token
     */
    void sendPtzControl(String cameraIndexCode, @PTZCmd.Action int action, @PTZCmd.Control int command, int speed, int stop, String token);

    /**
     * 获取预置点信息
     * @param cameraIndexCode
     * @param streamType
     * @return
     */
    Single<PtzPresets> getPresets(String cameraIndexCode, int streamType);

    /***
     * 批量查询获取资源信息
     * @param resCodes 资源唯一标识符
     * @param token
     * @return
     */
    Single<ResourceList> getResListByIndexCodes(String[] resCodes, String token);

    /**
     * 批量查询获取资源信息包括隔离区资源
     * @param resIndexCodes
     * @param token
     * @return
     */
    Single<ResourceList> getPlaybackCamsByCodes(String[] resIndexCodes, String token);

    /**
     * 设置预置点
     * @param cameraIndexCode
     * @param presetType
     * @param presetIndex
     * @param streamType
     */
    void sendPtzPreset(String cameraIndexCode, @PTZCmd.Preset int presetType, int presetIndex, int streamType);

    /**
     * 手动聚焦、手动光圈
     * @param cameraIndexCode
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param streamType
     */
    void sendPtzSelZoom(String cameraIndexCode, int startX, int startY, int endX, int endY, int streamType);
    /**
     * 获取设备权限
     * @param resourceIndexCode 资源唯一编码
     * @return
     */
    Single<ResourcePrivilege> getDevicePrivilege(String resourceIndexCode);
    /**
     * 获取cam权限判断
     * @param resourceIndexCode 资源唯一编码
     * @return
     */
    Single<ResourcePrivilege> getResourcePrivilege(String resourceIndexCode);

    /**
     * 获取萤石云配置
     * @return
     */
    Single<EzvizConfig> getEzvizConfig();

    /**
     * 获取MGC服务版本号
     * @return
     */
    Single<String> getMGCServiceVersion();

    /**
     * 获取NCG子服务地址
     * @param token
     * @return
     */
    Single<String> getNCGSubServiceAddress(String token);

    /**
     * 获取DAS服务地址
     * @param token
     * @return
     */
    Single<String> getDASAddress(String token);

    /**
     * 获取视频回放参数
     * @param streamType
     * @param serialNo
     * @param channelNo
     * @param startTime
     * @param endTime
     * @return
     */
    Single<RecordParam>  getEZRecordParam(int streamType, String serialNo, int channelNo, Calendar startTime, Calendar endTime);
    /**
     * Like getEZRecordParam, but also takes a camera path string. The time window is passed as
     * Calendar values here, not as the String times that getRecordParam and getFullRecordParam
     * take.
     */
    Single<RecordParam>  getFullEZRecordParam(int streamType, String serialNo, String cameraPath, int channelNo, Calendar startTime, Calendar endTime);

    /**
     * 全路径视频回放
     * @param cameraIndexCode
     * @param streamType
     * @param transType
     * @param token
     * @param startTime
     * @param stopTime
     * @return
     */
    Single<RecordParam> getFullRecordParam(String cameraIndexCode, int streamType, int transType, String token, String startTime, String stopTime);

    /**
     * 全地址实时预览
     * @param cameraIndexCode
     * @param streamType
     * @param transType
     * @param token
     * @return
     */
    Single<PreviewParam> getFullPreviewParam(String cameraIndexCode, int streamType, int transType, String token);
}
