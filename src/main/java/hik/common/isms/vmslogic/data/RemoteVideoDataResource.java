/*
 * Remote data source for video browsing and control: it loads regions and camera lists, device
 * details, privileges, Ezviz configuration and preview, playback and talk parameters, and sends
 * PTZ movement, preset and selective-zoom commands. Each operation first resolves a service
 * address as an RxJava Single, then calls VMSApiService on that address and unwraps the
 * HikApiResponse, turning a failed reply into a HikApiException. Methods taking an InfoCallback
 * subscribe themselves and deliver on the Android main thread, the PTZ senders subscribe and drop
 * or only log the outcome, and the rest return a Single for the caller. Requests with an encrypted
 * token share one lazily created ISMSEncryptBean kept in ISMSEncryptUtils.pEncryptBean. PTZ
 * traffic goes to a per-camera DAS address or NCG sub-service address; once found, that address is
 * stored under a per-camera key, and it is switched from http to https when a send fails.
 */
package hik.common.isms.vmslogic.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ezviz.stream.JsonUtils;
import com.gxlog.GLog;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.corewrapper.HikApiException;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.corewrapper.core.HikApiResponse;
import hik.common.isms.corewrapper.core.HikBusinessLog;
import hik.common.isms.corewrapper.core.HikDataResource;
import hik.common.isms.corewrapper.network.NetworkClient;
import hik.common.isms.corewrapper.utils.HikUtils;
import hik.common.isms.dhiphone.ISMSEncryptBean;
import hik.common.isms.dhiphone.ISMSEncryptUtils;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.vmslogic.CalendarUtil;
import hik.common.isms.vmslogic.data.bean.DACAddress;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.EzvizConfig;
import hik.common.isms.vmslogic.data.bean.PreviewParam;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.QueryAddress;
import hik.common.isms.vmslogic.data.bean.QueryDASService;
import hik.common.isms.vmslogic.data.bean.QueryMultiRouteAddress;
import hik.common.isms.vmslogic.data.bean.QueryNCGService;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.ResourcePrivilege;
import hik.common.isms.vmslogic.data.bean.TalkParam;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Every operation starts from an address given by getAddressObservable or getMgcAddressObservable
 * and builds its request through VMSApiService. The token, user code, route id, component versions
 * and the per-camera address store come from getToken, userIndexCode, multiRouteId,
 * getComponentVersion and getServiceAddress/putServiceAddress.
 */
@SuppressWarnings({"WeakerAccess", "RedundantThrows"})
public class RemoteVideoDataResource extends HikDataResource implements RemoteDataSource {

    // Sent as resourceType in the region, preview channel and camera privilege queries; the
    // playback channel queries leave resourceType out.
    private static final String RESOURCE_TYPE = "camera";
    // resourceType for the device detail query and for getDevicePrivilege, where the index code
    // names a device rather than a camera.
    private static final String DEVICE_TYPE = "encodeDevice";
    private static final String TAG = "RemoteVideoDataResource";
    // Preset and selective-zoom requests are sent and forgotten: the answer is dropped, and an
    // error is only logged (HikErrorConsumer).
    private static final Consumer<Object> IGNORE_RESULT = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
        }
    };

    // Address used for the region, channel, device detail and Ezviz configuration requests.
    private Single<String> getVmsObservable() {
        return getAddressObservable("vms", "vmsweb");
    }

    // Address used for the stream parameter requests for preview, playback and talk.
    private Single<String> getVnscObservable() {
        return getAddressObservable("vnsc", "mls");
    }

    // Builds the Retrofit service for a base address through the shared NetworkClient; every
    // request in this class, including the DAS and NCG ones, uses this same VMSApiService
    // interface with a different base address.
    private VMSApiService getVmsApiService(String address) {
        return NetworkClient.getInstance().getApiService(VMSApiService.class, address);
    }

    // Bridges a response to an InfoCallback: on success it hands over getData(), otherwise it
    // reports the server's errorCode and message. A failed server reply therefore reaches onError
    // here and not through the Rx error path.
    private <T> void callback(final InfoCallback<T> callback, HikApiResponse<T> response) {
        if (response.isSuccess()) {
            callback.onSuccess(response.getData());
        } else {
            callback.onError(response.errorCode(), response.getMsg());
        }
    }

    // Unwraps a response inside map or flatMap. A failed reply is thrown as HikApiException
    // carrying the server code and message, and RxJava turns that into an error of the Single, so
    // server failures and network failures reach callers on the same error path.
    private static <T> T successData(HikApiResponse<T> response) {
        if (!response.isSuccess()) {
            throw new HikApiException(response.errorCode(), response.getMsg());
        } else {
            return response.getData();
        }
    }

    // Emits the component version of mgc, read only after the MGC address Single has succeeded; if
    // address resolution fails, map never runs and the Single errors.
    @Override
    public Single<String> getMGCServiceVersion() {
        return getMgcAddressObservable().map(new Function<String, String>() {
            @Override
            public String apply(String address) throws Exception {
                return getComponentVersion("mgc");
            }
        });
    }

    // Loads the root regions visible to the current user for the given controlType and reports
    // them through the callback on the main thread.
    @Override
    public void getRootRegions(final String controlType,
                               final InfoCallback<RegionList> callback) {
        getVmsObservable().flatMap(new Function<String, SingleSource<HikApiResponse<RegionList>>>() {
            @Override
            public SingleSource<HikApiResponse<RegionList>> apply(String address) throws Exception {
                // root=true selects the root query. This endpoint receives the parameters as a
                // map, whereas the paged region search sends them as a body built by
                // NetworkClient.getRequestBody.
                Map<String, Object> params = new HashMap<>();
                params.put("root", "true");
                params.put("userId", userIndexCode());
                params.put("resourceType", RESOURCE_TYPE);
                params.put("controlType", controlType);

                return getVmsApiService(address)
                    .searchRegionRoot(getToken(), params);
            }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<HikApiResponse<RegionList>>() {
                @Override
                public void accept(HikApiResponse<RegionList> response) throws Exception {
                    // A failed server reply arrives here as data and callback() routes it to
                    // onError; the error consumer below only sees throwables.
                    callback(callback, response);
                }
            }, new HikErrorConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // apiException is read only after super.accept(throwable) has run, and its
                    // code and message are what the callback receives for failures outside the
                    // server reply.
                    super.accept(throwable);
                    callback.onError(apiException.getErrorCode(), apiException.getMessage());
                }
            });
    }

    // Loads one page of child regions under parentRegionCode: curPage goes out unchanged as
    // pageNo, 50 regions per page, filtered by the same user, resource type and controlType as the
    // root query.
    @Override
    public void getRegionsByParent(final String parentRegionCode,
                                   final int curPage,
                                   final String controlType,
                                   final InfoCallback<RegionList> callback) {
        getVmsObservable().flatMap(new Function<String, SingleSource<HikApiResponse<RegionList>>>() {
            @Override
            public SingleSource<HikApiResponse<RegionList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userIndexCode());
                params.put("parentIndexCode", parentRegionCode);
                params.put("pageNo", curPage);
                params.put("pageSize", 50);
                params.put("resourceType", RESOURCE_TYPE);
                params.put("controlType", controlType);

                return getVmsApiService(address)
                    .searchRegions(getToken(), NetworkClient.getRequestBody(params));
            }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<HikApiResponse<RegionList>>() {
                @Override
                public void accept(HikApiResponse<RegionList> response) throws Exception {
                    callback(callback, response);
                }
            }, new HikErrorConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                    callback.onError(apiException.getErrorCode(), apiException.getMessage());
                }
            });
    }

    // Looks up specific cameras by index code for preview and collapses duplicates by index code;
    // the Single errors with HikApiException when the server reports failure.
    @Override
    public Single<ResourceList> getResListByIndexCodes(final String[] indexList,
                                                       final String controlType) {
        return getVmsObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<ResourceList>>>() {
            @Override
            public SingleSource<HikApiResponse<ResourceList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                // Only page 1 of 100 entries is requested, so at most 100 cameras come back
                // however many codes indexList holds.
                params.put("pageNo", 1);
                params.put("pageSize", 100);
                params.put("userId", userIndexCode());
                params.put("resourceType", RESOURCE_TYPE);
                params.put("resourceIndexCodes", indexList);
                params.put("controlType", controlType);
                return getVmsApiService(address)
                    .searchChannels(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<ResourceList>, ResourceList>() {
            @Override
            public ResourceList apply(HikApiResponse<ResourceList> response) throws Exception {
                ResourceList resList = successData(response);

                List<ResourceBean> list = resList.getList();
                //去掉重复内容
                HashMap<String, ResourceBean> map = new HashMap<>();
                // Later entries with the same index code overwrite earlier ones: [A(first), B,
                // A(second)] gives the map {A: A(second), B: B}, so two cameras remain. The result
                // follows HashMap iteration order, not the server's order.
                for (ResourceBean resourceBean : list) {
                    map.put(resourceBean.getIndexCode(), resourceBean);
                }
                // The same list object is cleared and refilled, so getList() must return a mutable
                // list.
                list.clear();
                list.addAll(map.values());
                resList.setList(list);
                return resList;
            }
        });
    }

    // Same lookup as getResListByIndexCodes, but against the record-channel endpoint and without
    // resourceType, for cameras used in playback. Duplicates are collapsed the same way and later
    // entries win.
    @Override
    public Single<ResourceList> getPlaybackCamsByCodes(final String[] indexList,
                                                       final String controlType) {
        return getVmsObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<ResourceList>>>() {
            @Override
            public SingleSource<HikApiResponse<ResourceList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", 1);
                params.put("pageSize", 100);
                params.put("userId", userIndexCode());
                params.put("resourceIndexCodes", indexList);
                params.put("controlType", controlType);
                return getVmsApiService(address)
                    .searchRecordChannels(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<ResourceList>, ResourceList>() {
            @Override
            public ResourceList apply(HikApiResponse<ResourceList> response) throws Exception {
                ResourceList resList = successData(response);

                List<ResourceBean> list = resList.getList();
                //去掉重复内容
                HashMap<String, ResourceBean> map = new HashMap<>();
                for (ResourceBean resourceBean : list) {
                    map.put(resourceBean.getIndexCode(), resourceBean);
                }
                list.clear();
                list.addAll(map.values());
                resList.setList(list);
                return resList;
            }
        });
    }

    // One page of 50 preview cameras in regionCode; a failed server reply becomes an error of the
    // Single.
    @Override
    public Single<ResourceList> getPreviewResources(final String regionCode,
                                                    final int curPage,
                                                    final String controlType) {
        return getVmsObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<ResourceList>>>() {
            @Override
            public SingleSource<HikApiResponse<ResourceList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", curPage);
                params.put("pageSize", 50);
                params.put("userId", userIndexCode());
                params.put("resourceType", RESOURCE_TYPE);
                params.put("regionIndexCode", regionCode);
                params.put("controlType", controlType);
                return getVmsApiService(address)
                    .searchChannels(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<ResourceList>, ResourceList>() {
            @Override
            public ResourceList apply(HikApiResponse<ResourceList> response) throws Exception {
                return successData(response);
            }
        });
    }

    // Playback counterpart of getPreviewResources: it queries record channels in regionCode, sends
    // no resourceType, and uses the same 50-per-page paging.
    @Override
    public Single<ResourceList> getPlaybackResources(final String regionCode,
                                                     final int curPage,
                                                     final String controlType) {
        return getVmsObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<ResourceList>>>() {
            @Override
            public SingleSource<HikApiResponse<ResourceList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", curPage);
                params.put("pageSize", 50);
                params.put("userId", userIndexCode());
                params.put("regionIndexCode", regionCode);
                params.put("controlType", controlType);
                return getVmsApiService(address)
                    .searchRecordChannels(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<ResourceList>, ResourceList>() {
            @Override
            public ResourceList apply(HikApiResponse<ResourceList> response) throws Exception {
                return successData(response);
            }
        });
    }

    // Chooses the preview or playback channel query from controlType and reports the page through
    // the callback on the main thread.
    @Override
    public void getResourceList(String regionCode,
                                int curPage,
                                String controlType,
                                final InfoCallback<ResourceList> callback) {
        Single<ResourceList> resListObservable = null;
        // TextUtils.equals accepts null, so a null controlType falls through to the error branch
        // instead of throwing.
        if (TextUtils.equals(controlType, "preview")) {
            resListObservable = getPreviewResources(regionCode, curPage, controlType);
        } else if (TextUtils.equals(controlType, "playback")) {
            resListObservable = getPlaybackResources(regionCode, curPage, controlType);
        } else {
            // Any value other than exactly "preview" or "playback", including null or another
            // letter case, is reported as error -1 at once, before any request is made.
            callback.onError(-1, "controlType is null");
            return;
        }
        resListObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResourceList>() {
                @Override
                public void accept(ResourceList resourceList) throws Exception {
                    callback.onSuccess(resourceList);
                }
            }, new HikErrorConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                    callback.onError(apiException.getErrorCode(), apiException.getMessage());
                }
            });
    }

    // Keyword search over preview cameras, 50 per page; which endpoint is used depends on the
    // server's vms component version.
    @Override
    public Single<ResourceList> searchPreviewResources(final int curPage,
                                                       final String keyword,
                                                       final String controlType) {
        return getVmsObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<ResourceList>>>() {
            @Override
            public SingleSource<HikApiResponse<ResourceList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", curPage);
                params.put("pageSize", 50);
                params.put("userId", userIndexCode());
                params.put("resourceType", RESOURCE_TYPE);
                params.put("searchName", keyword);
                params.put("controlType", controlType);

                Single<HikApiResponse<ResourceList>> responseObservable;
                // When HikUtils.compareVersion ranks vmsVersion at or above 1.1.0, the
                // extended-info search is posted with a request body. Older servers get the
                // keyword search, with the same parameters sent as a map.
                String vmsVersion = getComponentVersion("vms");
                if (HikUtils.compareVersion(vmsVersion, "1.1.0") >= 0) {
                    responseObservable = getVmsApiService(address)
                        .searchChannelsExtInfo(getToken(), NetworkClient.getRequestBody(params));
                } else {
                    responseObservable = getVmsApiService(address)
                        .searchChannelsByKeyword(getToken(), params);
                }
                return responseObservable;
            }
        }).map(new Function<HikApiResponse<ResourceList>, ResourceList>() {
            @Override
            public ResourceList apply(HikApiResponse<ResourceList> response) throws Exception {
                return successData(response);
            }
        });
    }

    // Keyword search over playback cameras through the record-channel endpoint, with no version
    // switch and no resourceType.
    @Override
    public Single<ResourceList> searchPlaybackResources(final int curPage,
                                                        final String keyword,
                                                        final String controlType) {
        return getVmsObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<ResourceList>>>() {
            @Override
            public SingleSource<HikApiResponse<ResourceList>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", curPage);
                params.put("pageSize", 50);
                params.put("userId", userIndexCode());
                params.put("searchName", keyword);
                params.put("controlType", controlType);
                return getVmsApiService(address)
                    .searchRecordChannels(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<ResourceList>, ResourceList>() {
            @Override
            public ResourceList apply(HikApiResponse<ResourceList> response) throws Exception {
                return successData(response);
            }
        });
    }

    // Keyword counterpart of getResourceList, with the same controlType dispatch and the same -1
    // error for anything but preview or playback.
    @Override
    public void searchResources(int curPage,
                                String keyword,
                                String controlType,
                                final InfoCallback<ResourceList> callback) {
        Single<ResourceList> resListObservable = null;
        if (TextUtils.equals(controlType, "preview")) {
            resListObservable = searchPreviewResources(curPage, keyword, controlType);
        } else if (TextUtils.equals(controlType, "playback")) {
            resListObservable = searchPlaybackResources(curPage, keyword, controlType);
        } else {
            callback.onError(-1, "controlType is null");
            return;
        }
        resListObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResourceList>() {
                @Override
                public void accept(ResourceList resourceList) throws Exception {
                    callback.onSuccess(resourceList);
                }
            }, new HikErrorConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    super.accept(throwable);
                    callback.onError(apiException.getErrorCode(), apiException.getMessage());
                }
            });
    }

    // Returns the process-wide encryption bean, creating it on first use from
    // ISMSEncryptUtils.generateKey(). The lock on ISMSEncryptUtils.class makes concurrent first
    // calls end up with one shared bean.
    private ISMSEncryptBean getISMSEncryptBean() {
        synchronized (ISMSEncryptUtils.class) {
            if (ISMSEncryptUtils.pEncryptBean == null) {
                String encrypt = ISMSEncryptUtils.generateKey();
                ISMSEncryptBean encryptBean = JsonUtils.fromJson(encrypt, ISMSEncryptBean.class);
                // When the generated key does not parse, null is returned and nothing is stored,
                // so the next call tries again.
                if (encryptBean == null) {
                    return null;
                }
                ISMSEncryptUtils.pEncryptBean = encryptBean;
                return encryptBean;
            }
            return ISMSEncryptUtils.pEncryptBean;
        }
    }

    // Emits the shared encryption bean with a fresh token set, on an io thread. It fails with
    // HikApiException 2002 when no bean exists, or when no token is produced and no last error is
    // recorded.
    private Single<ISMSEncryptBean> getEncryptTokenObservable() {
        return Single.create(new SingleOnSubscribe<ISMSEncryptBean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<ISMSEncryptBean> singleEmitter) throws Exception {
                ISMSEncryptBean encryptBean = getISMSEncryptBean();
                if (encryptBean == null) {
                    singleEmitter.onError(new HikApiException(2002,
                        "HttpClient.parseObject ISMSEncrypt return null "));
                    return;
                }

                String publicKey = encryptBean.getPublicKey();
                String dhp = encryptBean.getDHP();
                String dhg = encryptBean.getDHG();
                // getEncryptToken takes the public key, DHP and DHG concatenated in that order;
                // changing the order changes the input.
                String baseStr = publicKey + dhp + dhg;
                String token = getEncryptToken(baseStr);
                // An empty token is reported through the last error held by HiErrorManager if
                // there is one, otherwise as 2002.
                if (TextUtils.isEmpty(token)) {
                    HiError keepLiveError = HiErrorManager.getLastError();
                    if (keepLiveError != null) {
                        // The error code's hexadecimal digits are reread as a decimal number: code
                        // 4097 is 0x1001, toHexString gives "1001", and the reported code is 1001.
                        int errorCode = Integer.valueOf(Integer.toHexString(keepLiveError.getErrorCode()));
                        singleEmitter.onError(new HikApiException(errorCode,
                            keepLiveError.getErrorMessage()));
                    } else {
                        singleEmitter.onError(new HikApiException(2002, "current not keepLive"));
                    }
                    return;
                }
                // setToken writes into the shared bean kept in ISMSEncryptUtils.pEncryptBean, so
                // every holder of that bean sees the latest token.
                encryptBean.setToken(token);
                singleEmitter.onSuccess(encryptBean);
            }
        }).subscribeOn(Schedulers.io());
    }

    // Fetches the two configuration values named below with encrypted headers once both the VMS
    // address and a token-carrying bean are ready; the request is a blocking execute() inside the
    // zip function.
    @Override
    public Single<EzvizConfig> getEzvizConfig() {
        return Single.zip(getVmsObservable(), getEncryptTokenObservable(),
            new BiFunction<String, ISMSEncryptBean, EzvizConfig>() {
                @Override
                public EzvizConfig apply(@NonNull String address,
                                         @NonNull ISMSEncryptBean encryptBean) throws Exception {
                    // The headers carry the bean's token, public key, DHP and DHG together with
                    // ISMSEncryptUtils.getAesSupports(); getDeviceDetails sends the same set.
                    Map<String, Object> headMap = new HashMap<>(5);
                    headMap.put("Token", encryptBean.getToken());
                    headMap.put("PublicKey", encryptBean.getPublicKey());
                    headMap.put("P", encryptBean.getDHP());
                    headMap.put("G", encryptBean.getDHG());
                    headMap.put("AES-supports", ISMSEncryptUtils.getAesSupports());

                    String[] configNames = new String[]{"ezviz_token",
                        "ezviz_app_key"};
                    Map<String, Object> params = new HashMap<>();
                    params.put("configNames", configNames);

                    Response<HikApiResponse<EzvizConfig>> response = getVmsApiService(address)
                        .ezvizConfigs(headMap, NetworkClient.getRequestBody(params)).execute();

                    // The HTTP-level response is checked first through HikApiResponse.create, then
                    // successData checks the body again and unwraps it.
                    HikApiResponse hikApiResponse = HikApiResponse.create(response);
                    if (!hikApiResponse.isSuccess()) {
                        throw new HikApiException(hikApiResponse.errorCode(),
                            hikApiResponse.getMsg());
                    } else {
                        EzvizConfig ezvizConfig = successData(response.body());
                        Headers headers = response.headers();
                        // Key material is filled in only when the response has headers. The
                        // private key, DHP and DHG come from the local bean, while PublicKey and
                        // Token come from the response headers, not from the bean.
                        if (headers != null && headers.size() > 0) {
                            if (ezvizConfig != null) {
                                ezvizConfig.setPrivateKey(encryptBean.getPrivateKey());
                                ezvizConfig.setDHP(encryptBean.getDHP());
                                ezvizConfig.setDHG(encryptBean.getDHG());
                                ezvizConfig.setPublicKey(headers.get("PublicKey"));
                                ezvizConfig.setToken(headers.get("Token"));
                            }
                        }
                        return ezvizConfig;
                    }
                }
            });
    }

    // Fetches details of one encoding device with the same encrypted headers as getEzvizConfig and
    // attaches to the result the local private key, DHP and DHG plus the PublicKey and Token
    // response headers.
    @Override
    public Single<DeviceInfoList> getDeviceDetails(@NonNull final String deviceIndexCode) {
        return Single.zip(getVmsObservable(), getEncryptTokenObservable(),
            new BiFunction<String, ISMSEncryptBean, DeviceInfoList>() {
                @Override
                public DeviceInfoList apply(@NonNull String address,
                                            @NonNull ISMSEncryptBean encryptBean) throws Exception {
                    Map<String, Object> headMap = new HashMap<>(6);
                    headMap.put("Token", encryptBean.getToken());
                    headMap.put("PublicKey", encryptBean.getPublicKey());
                    headMap.put("P", encryptBean.getDHP());
                    headMap.put("G", encryptBean.getDHG());
                    headMap.put("AES-supports", ISMSEncryptUtils.getAesSupports());

                    String[] inidexCodes = new String[1];
                    inidexCodes[0] = deviceIndexCode;
                    Map<String, Object> params = new HashMap<>(6);
                    params.put("resourceIndexCodes", inidexCodes);
                    params.put("resourceType", DEVICE_TYPE);
                    params.put("pageNo", 1);
                    // The single index code is sent as a one-element array, page 1, with a page
                    // size of 1000.
                    params.put("pageSize", 1000);

                    Response<HikApiResponse<DeviceInfoList>> response = getVmsApiService(address)
                        .searchDevices(headMap, NetworkClient.getRequestBody(params)).execute();
                    HikApiResponse hikApiResponse = HikApiResponse.create(response);
                    if (!hikApiResponse.isSuccess()) {
                        throw new HikApiException(hikApiResponse.errorCode(),
                            hikApiResponse.getMsg());
                    } else {
                        DeviceInfoList deviceInfoList = successData(response.body());
                        Headers headers = response.headers();
                        if (headers != null && headers.size() > 0) {
                            if (deviceInfoList != null) {
                                deviceInfoList.setPrivateKey(encryptBean.getPrivateKey());
                                deviceInfoList.setDHP(encryptBean.getDHP());
                                deviceInfoList.setDHG(encryptBean.getDHG());
                                deviceInfoList.setPublicKey(headers.get("PublicKey"));
                                deviceInfoList.setToken(headers.get("Token"));
                            }
                        }
                        return deviceInfoList;
                    }
                }
            });
    }

    // Runs the device detail and camera privilege requests on io threads and attaches the
    // privilege to the device list; if either fails, the combined Single fails.
    @Override
    public Single<DeviceInfoList> getFullDeviceDetails(@NonNull final String resourceIndexCode,
                                                       @NonNull final String deviceIndexCode) {
        return Single.zip(getDeviceDetails(deviceIndexCode).subscribeOn(Schedulers.io()),
            getResourcePrivilege(resourceIndexCode).subscribeOn(Schedulers.io()),
            new BiFunction<DeviceInfoList, ResourcePrivilege, DeviceInfoList>() {
                @Override
                public DeviceInfoList apply(@NonNull DeviceInfoList deviceInfoList,
                                            @NonNull ResourcePrivilege resourcePrivilege) throws Exception {
                    deviceInfoList.setResourcePrivilege(resourcePrivilege);
                    return deviceInfoList;
                }
            });
    }

    // Reads the current user's privileges on one camera from the isupm/upm address; a failed
    // server reply becomes a HikApiException error.
    @Override
    public Single<ResourcePrivilege> getResourcePrivilege(final String resourceIndexCode) {
        return getAddressObservable("isupm", "upm")
            .flatMap(new Function<String, SingleSource<HikApiResponse<ResourcePrivilege>>>() {
                @Override
                public SingleSource<HikApiResponse<ResourcePrivilege>> apply(String address) throws Exception {
                    Map<String, Object> params = new HashMap<>();
                    params.put("resourceIndexCode", resourceIndexCode);
                    params.put("resourceType", RESOURCE_TYPE);
                    params.put("userId", userIndexCode());
                    return getVmsApiService(address).resourcesPrivilege(getToken(), params);
                }
            })
            .flatMap(new Function<HikApiResponse<ResourcePrivilege>,
                SingleSource<ResourcePrivilege>>() {
                @Override
                public SingleSource<ResourcePrivilege> apply(HikApiResponse<ResourcePrivilege> response) throws Exception {
                    return Single.just(successData(response));
                }
            });
    }

    // Same privilege query as getResourcePrivilege, for a device code; only resourceType differs.
    @Override
    public Single<ResourcePrivilege> getDevicePrivilege(final String deviceCode) {
        return getAddressObservable("isupm", "upm")
            .flatMap(new Function<String, SingleSource<HikApiResponse<ResourcePrivilege>>>() {
                @Override
                public SingleSource<HikApiResponse<ResourcePrivilege>> apply(String address) throws Exception {
                    Map<String, Object> params = new HashMap<>();
                    params.put("resourceIndexCode", deviceCode);
                    params.put("resourceType", DEVICE_TYPE);
                    params.put("userId", userIndexCode());
                    return getVmsApiService(address).resourcesPrivilege(getToken(), params);
                }
            })
            .flatMap(new Function<HikApiResponse<ResourcePrivilege>,
                SingleSource<ResourcePrivilege>>() {
                @Override
                public SingleSource<ResourcePrivilege> apply(HikApiResponse<ResourcePrivilege> response) throws Exception {
                    return Single.just(successData(response));
                }
            });
    }

    // Requests talk parameters for a camera and a talk channel on the route given by
    // multiRouteId(), then stamps the current token onto the result.
    @Override
    public Single<TalkParam> getTalkParams(final String cameraIndexCode,
                                           final String talkIndexCode,
                                           final int transmode) {
        return getVnscObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<TalkParam>>>() {
            @Override
            public SingleSource<HikApiResponse<TalkParam>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("cameraIndexCode", cameraIndexCode);
                params.put("talkIndexCode", talkIndexCode);
                // streamType is fixed at 0 for talk.
                params.put("streamType", 0);
                params.put("transmode", transmode);
                params.put("netZoneCode", multiRouteId());
                return getVmsApiService(address)
                    .getTalkParam(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<TalkParam>, TalkParam>() {
            @Override
            public TalkParam apply(HikApiResponse<TalkParam> response) throws Exception {
                TalkParam talkParam = successData(response);
                talkParam.setToken(getToken());
                return talkParam;
            }
        });
    }

    // Requests preview stream parameters for the route given by multiRouteId(); the current token
    // is copied onto the result after a successful reply.
    @Override
    public Single<PreviewParam> getPreviewParam(final String indexCode,
                                                final int streamType,
                                                final int transmode,
                                                final String expand) {
        return getVnscObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<PreviewParam>>>() {
            @Override
            public SingleSource<HikApiResponse<PreviewParam>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("indexCode", indexCode);
                params.put("netZoneCode", multiRouteId());
                params.put("streamType", streamType);
                params.put("transmode", transmode);
                // expand is sent only when non-empty, so null and an empty string both leave the
                // key out.
                if (!TextUtils.isEmpty(expand)) {
                    params.put("expand", expand);
                }
                return getVmsApiService(address)
                    .getPreviewParam(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<PreviewParam>, PreviewParam>() {
            @Override
            public PreviewParam apply(HikApiResponse<PreviewParam> response) throws Exception {
                PreviewParam previewParam = successData(response);
                previewParam.setToken(getToken());
                return previewParam;
            }
        });
    }

    // Requests playback parameters for the time range; startTime and endTime pass through as
    // given, and expand is left out when empty, as in getPreviewParam.
    @Override
    public Single<RecordParam> getRecordParam(final String indexCode,
                                              final int recordStyle,
                                              final int transmode,
                                              final String startTime,
                                              final String endTime,
                                              final String expand) {
        return getVnscObservable().flatMap(new Function<String,
            SingleSource<HikApiResponse<RecordParam>>>() {
            @Override
            public SingleSource<HikApiResponse<RecordParam>> apply(String address) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("indexCode", indexCode);
                params.put("netZoneCode", multiRouteId());
                params.put("recordStyle", recordStyle);
                params.put("transmode", transmode);
                // dataType is fixed at 0.
                params.put("dataType", 0);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                if (!TextUtils.isEmpty(expand)) {
                    params.put("expand", expand);
                }
                return getVmsApiService(address)
                    .getPlaybackParam(getToken(), NetworkClient.getRequestBody(params));
            }
        }).map(new Function<HikApiResponse<RecordParam>, RecordParam>() {
            @Override
            public RecordParam apply(HikApiResponse<RecordParam> response) throws Exception {
                RecordParam recordParam = successData(response);
                recordParam.setToken(getToken());
                return recordParam;
            }
        });
    }

    @Override
    public Single<RecordParam> getEZRecordParam(final int recordStyle,
                                                final String deviceSerialNum,
                                                final int channelNum,
                                                final Calendar startTime,
                                                final Calendar endTime) {
        // Builds playback segments from EZOpenSDK record searches instead of the server. The SDK
        // searches are called directly inside subscribe, so subscribeOn(io) keeps them off the
        // subscribing thread.
        return Single.create(new SingleOnSubscribe<RecordParam>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<RecordParam> emitter) throws Exception {
                RecordParam param = new RecordParam();
                // 1: device records, 6: cloud records
                if (recordStyle == 1) {
                    List<EZDeviceRecordFile> deviceRecordFileList =
                        EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerialNum, channelNum, startTime, endTime);
                    // Finding no files counts as success, not an error: the param is emitted with
                    // a null segment list.
                    if (deviceRecordFileList == null || deviceRecordFileList.isEmpty()) {
                        param.setSegmentList(null);
                        emitter.onSuccess(param);
                        return;
                    }
                    LinkedList<RecordSegment> list = new LinkedList<>();
                    for (EZDeviceRecordFile recordFile : deviceRecordFileList) {
                        RecordSegment segment = new RecordSegment();
                        // Each file becomes one segment with its own start and stop time,
                        // formatted by CalendarUtil; the list keeps the SDK's order.
                        segment.setBeginTime(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(recordFile.getStartTime()));
                        segment.setEndTime(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(recordFile.getStopTime()));
                        list.add(segment);
                    }
                    param.setSegmentList(list);
                } else {
                    // A recordStyle other than 1 or 6 emits a RecordParam whose segment list was
                    // never set.
                    if (recordStyle == 6) {
                        List<EZCloudRecordFile> cloudRecordFileList =
                            EZOpenSDK.getInstance().searchRecordFileFromCloud(deviceSerialNum, channelNum, startTime, endTime);
                        if (cloudRecordFileList == null || cloudRecordFileList.isEmpty()) {
                            param.setSegmentList(null);
                            emitter.onSuccess(param);
                            return;
                        }
                        LinkedList<RecordSegment> list = new LinkedList<>();
                        for (EZCloudRecordFile recordFile : cloudRecordFileList) {
                            RecordSegment segment = new RecordSegment();
                            segment.setBeginTime(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(recordFile.getStartTime()));
                            segment.setEndTime(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(recordFile.getStopTime()));
                            list.add(segment);
                        }
                        param.setSegmentList(list);
                    }
                }
                emitter.onSuccess(param);
            }
        }).subscribeOn(Schedulers.io());
    }

    // Combines preview parameters with the privileges on the same index code; a failure in either
    // request fails the combined Single.
    @Override
    public Single<PreviewParam> getFullPreviewParam(final String indexCode,
                                                    final int streamType,
                                                    final int transmode,
                                                    final String expand) {
        return Single.zip(getPreviewParam(indexCode, streamType, transmode, expand),
            getResourcePrivilege(indexCode),
            new BiFunction<PreviewParam, ResourcePrivilege, PreviewParam>() {
                @Override
                public PreviewParam apply(@NonNull PreviewParam previewParam,
                                          @NonNull ResourcePrivilege resourcePrivilege) throws Exception {
                    previewParam.setResourcePrivilege(resourcePrivilege);
                    return previewParam;
                }
            });
    }

    // Playback counterpart of getFullPreviewParam: it attaches the privileges of indexCode to the
    // record parameters.
    @Override
    public Single<RecordParam> getFullRecordParam(final String indexCode,
                                                  final int recordStyle,
                                                  final int transmode,
                                                  final String startTime,
                                                  final String endTime,
                                                  final String expand) {
        return Single.zip(getRecordParam(indexCode, recordStyle, transmode, startTime, endTime, expand),
            getResourcePrivilege(indexCode),
            new BiFunction<RecordParam, ResourcePrivilege, RecordParam>() {
                @Override
                public RecordParam apply(@NonNull RecordParam recordParam,
                                         @NonNull ResourcePrivilege resourcePrivilege) throws Exception {
                    recordParam.setResourcePrivilege(resourcePrivilege);
                    return recordParam;
                }
            });
    }

    // Attaches the privileges of resourceIndexCode to the EZOpenSDK segments. The SDK search is
    // keyed by serial number and channel, so the camera's index code is passed separately.
    @Override
    public Single<RecordParam> getFullEZRecordParam(final int recordStyle,
                                                    final String resourceIndexCode,
                                                    final String deviceSerialNum,
                                                    final int channelNum,
                                                    final Calendar startTime,
                                                    final Calendar endTime) {
        return Single.zip(getEZRecordParam(recordStyle, deviceSerialNum, channelNum, startTime, endTime),
            getResourcePrivilege(resourceIndexCode),
            new BiFunction<RecordParam, ResourcePrivilege, RecordParam>() {
                @Override
                public RecordParam apply(@NonNull RecordParam recordParam,
                                         @NonNull ResourcePrivilege resourcePrivilege) throws Exception {
                    recordParam.setResourcePrivilege(resourcePrivilege);
                    return recordParam;
                }
            });
    }

    // Rewrites an http address to https and stores it under serviceId, so later address lookups
    // for that camera return the https form. synchronized makes concurrent retries write the store
    // one at a time.
    private synchronized String modifyProtocol(final String address, String serviceId) {
        String newAddress = null;
        // URI.create throws IllegalArgumentException for a malformed address, and that propagates
        // out of the caller's map function.
        URI uri = URI.create(address);
        String protocol = uri.getScheme();

        if (TextUtils.equals(protocol, "http")) {
            GLog.e(TAG, "HTTP request failed and changed to HTTPS request!");
            newAddress = "https" + address.substring(protocol.length());
            putServiceAddress(serviceId, newAddress);
        } else if (TextUtils.equals(protocol, "https")) {
            newAddress = address;
        }

        // An https address comes back unchanged. Any other or missing scheme yields null, and the
        // comparison is exact, so "HTTP" also yields null.
        return newAddress;
    }

    // Finds the DAS web address for one camera and stores it under "dacdms" + indexCode. The bic
    // and dac addresses are resolved together first, and the lookup path depends on the bic and
    // dac component versions.
    @Override
    public Single<String> getDASAddress(final String indexCode) {
        return Single.zip(getAddressObservable("@bic", "bic"), getAddressObservable("dac", "dms"),
            new BiFunction<String, String, String>() {
                @Override
                public String apply(String bicAddress, String dacAddress) throws Exception {
                    // A stored non-empty address for this key is returned without any request; the
                    // PTZ retries may have replaced that entry with its https form.
                    final String serviceId = "dacdms" + indexCode;
                    //存在存在 则直接返回
                    if (!TextUtils.isEmpty(getServiceAddress(serviceId))) {
                        Log.v(TAG, "subscribe: get DASAddress with HashMap");
                        return getServiceAddress(serviceId);
                    }

                    // From bic 1.3.0 the DAS service is queried on the v2 path and its address
                    // comes from the core server's proxied address list. Older bic servers take
                    // the address from the dac reply itself.
                    int code = HikUtils.compareVersion(getComponentVersion("@bic"), "1.3.0");
                    if (code >= 0) { //BIC 版本 >= 1.3.0
                        GLog.v(TAG, "getDASAddress Current @bic version >= 1.3.0");
                        Map<String, Object> params = new HashMap<>();
                        params.put("serviceIndexCode", "vss_web");
                        params.put("channelIndexCode", indexCode);
                        params.put("multiRouteId", multiRouteId());
                        Response<HikApiResponse<QueryDASService>> querySubServiceResponse =
                            getVmsApiService(dacAddress).queryDasService(getToken(), "dms/v2/das", params).execute();
                        // Only the service index code is used from this reply; a failed reply
                        // throws HikApiException.
                        QueryDASService queryNCGService = successData(HikApiResponse.create(querySubServiceResponse));
                        String serviceIndexCode = queryNCGService.getIndexCode();
                        GLog.v(TAG, "das serviceIndexCode = " + serviceIndexCode);
                        // Only the first returned service is used, and from it only the address
                        // registered under the key webPort.
                        List<HiService> hiServiceList = HiCoreServerClient.getInstance().queryProxyedAddresses(null, null, serviceIndexCode);
                        String subServiceAddress = null;
                        if (hiServiceList != null && !hiServiceList.isEmpty()) {
                            HiService hiService = hiServiceList.get(0);
                            HiServiceAddress serviceAddress =
                                getTargetServiceAddress(hiService.getServiceAddresses(), "webPort");
                            if (serviceAddress != null) {
                                subServiceAddress =
                                    MessageFormat.format("{0}://{1}:{2}{3}/", serviceAddress.getNetProtocol(), serviceAddress.getIP(), String.valueOf(serviceAddress.getPort()), serviceAddress.getContext());
                            }
                            // Only a non-empty address is stored. When no webPort address exists,
                            // null is returned and nothing is stored.
                            if (!TextUtils.isEmpty(subServiceAddress)) {
                                putServiceAddress(serviceId, subServiceAddress);
                            }
                            return subServiceAddress;
                        }
                    } else { //BIC 版本 < 1.3.0
                        String dasApiMethod;
                        // dac 1.5.0 and later answer on the v2 path; earlier versions use v1 with
                        // a different reply layout, handled below.
                        final int dacCode = HikUtils.compareVersion(getComponentVersion("dac"), "1.5.0");
                        if (dacCode >= 0) {
                            dasApiMethod = "dms/v2/das";
                        } else {
                            dasApiMethod = "dms/v1/das";
                        }

                        Map<String, Object> params = new HashMap<>();
                        params.put("serviceIndexCode", "vss_web");
                        params.put("channelIndexCode", indexCode);
                        params.put("multiRouteId", multiRouteId());

                        Response<HikApiResponse<QueryDASService>> querySubServiceResponse =
                            getVmsApiService(dacAddress).queryDasService(
                                getToken(), dasApiMethod, params).execute();
                        QueryDASService dacQueryDASService = successData(HikApiResponse.create(querySubServiceResponse));

                        // On dac 1.5.0 and later the reply carries a flat address list, and the
                        // protocol of the dac address decides which entry is preferred.
                        if (HikUtils.compareVersion(getComponentVersion("dac"), "1.5.0") >= 0) {
                            String protocol = new URL(dacAddress).getProtocol();
                            if (dacQueryDASService != null && dacQueryDASService.getAddressList() != null &&
                                !dacQueryDASService.getAddressList().isEmpty()) {
                                List<DACAddress> addressList = dacQueryDASService.getAddressList();
                                DACAddress targetAddress = null;
                                // The loop does not stop at a match, so the last webPort entry
                                // whose protocol equals the dac protocol wins. With no such entry,
                                // the first entry is used whatever its key.
                                for (DACAddress address : addressList) {
                                    if (TextUtils.equals(address.getKey(), "webPort")) {
                                        if (TextUtils.equals(protocol, address.getNetprotocol())) {
                                            targetAddress = address;
                                        }
                                    }
                                }
                                if (targetAddress == null) {
                                    targetAddress = addressList.get(0);
                                }
                                if (targetAddress != null && !TextUtils.isEmpty(targetAddress.getIp())) {
                                    String subServiceAddress =
                                        MessageFormat.format("{0}://{1}:{2}/", targetAddress.getNetprotocol(),
                                            targetAddress.getIp(), String.valueOf(targetAddress.getPort()));
                                    if (!TextUtils.isEmpty(subServiceAddress)) {
                                        putServiceAddress(serviceId, subServiceAddress);
                                    }
                                    return subServiceAddress;
                                }
                            }
                        } else {
                            // Older dac replies are read from the first address of the multi-route
                            // block, and the result is always built as http with that address's
                            // web port.
                            if (dacQueryDASService != null && dacQueryDASService.getMultiRouteAddress() != null &&
                                dacQueryDASService.getMultiRouteAddress().getAddressList() != null &&
                                dacQueryDASService.getMultiRouteAddress().getAddressList().get(0) != null &&
                                !TextUtils.isEmpty(dacQueryDASService.getMultiRouteAddress().getAddressList().get(0).getIp()) &&
                                dacQueryDASService.getMultiRouteAddress().getAddressList().get(0).getPort() != null) {
                                String subServiceAddress =
                                    MessageFormat.format("http://{0}:{1}/", dacQueryDASService.getMultiRouteAddress().getAddressList().get(0).getIp(),
                                        (String.valueOf(dacQueryDASService.getMultiRouteAddress().getAddressList().get(0).getPort().getWebPort())));
                                if (!TextUtils.isEmpty(subServiceAddress)) {
                                    putServiceAddress(serviceId, subServiceAddress);
                                }
                                return subServiceAddress;
                            }
                        }
                    }
                    // No usable address was found: null is returned and nothing is stored, so the
                    // next call queries again.
                    return null;
                }
            });
    }

    // Posts one daf request to the DAS address and returns true unless the response is marked
    // failed. An IOException is printed and returns false, so the caller can retry over https.
    private boolean sendDafRequest(String dasAddress, Map<String, Object> head, Map<String, Object> body) {
        try {
            HikApiResponse response = HikApiResponse.create(getVmsApiService(dasAddress).daf(head, NetworkClient.getRequestBody(body)).execute());
            return !response.isResponseFailed();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Sends a PTZ movement command for a non-cascaded camera. It resolves the DAS address, posts a
    // PTZControl daf request, retries once through modifyProtocol on failure, then writes the
    // business log whatever the outcome.
    private void sendPtzControlNotCascade(final String indexCode,
                                          @PTZCmd.Action final int action,
                                          @PTZCmd.Control final int command,
                                          final int speed,
                                          final String cameraName) {
        getDASAddress(indexCode).map(new Function<String, Object>() {
            @Override
            public Object apply(final String dasAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("command", command);
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");
                ptzControlParams.put("action", action);
                ptzControlParams.put("speed", speed);
                // lockTime 0 is sent only on this path; the cascade variant leaves it out.
                ptzControlParams.put("lockTime", 0);


                // The channel index code travels in the headers as well as in the params, with the
                // token and the vss ability.
                Map<String, Object> dafHead = new HashMap<>();
                dafHead.put("Content-Type", "application/json");
                dafHead.put("Token", getToken());
                dafHead.put("ChannelIndexCode", indexCode);
                dafHead.put("Ability", "vss");

                Map<String, Object> dafBody = new HashMap<>();
                dafBody.put("method", "PTZControl");
                dafBody.put("params", new JSONObject(ptzControlParams));


                boolean result = sendDafRequest(dasAddress, dafHead, dafBody);
                // A failed send is retried once on the address from modifyProtocol: an http
                // address becomes https and is stored for the camera, and an https address is
                // resent unchanged.
                if (!result) {
                    //替换服务地址中的协议，http->https
                    String serviceId = "dacdms" + indexCode;
                    String protocolAddress = modifyProtocol(dasAddress, serviceId);
                    result = sendDafRequest(protocolAddress, dafHead, dafBody);
                }
                return result;
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The log is written on success and on error alike, including when no DAS address
                // could be resolved; writePtzBLog itself keeps only start actions on the eight
                // directions.
                writePtzBLog(indexCode, action, command, cameraName, speed);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                writePtzBLog(indexCode, action, command, cameraName, speed);
            }
        });
    }

    // Sets or recalls a preset on a non-cascaded camera through the DAS daf endpoint, with the
    // same single https retry; the outcome is dropped.
    private void sendPtzPresetNotCascade(final String indexCode,
                                         final @PTZCmd.Preset int presetCmd,
                                         final int presetIndex) {
        getDASAddress(indexCode).map(new Function<String, Object>() {
            @Override
            public Object apply(final String dasAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");
                ptzControlParams.put("presetIndex", presetIndex);


                Map<String, Object> dafHead = new HashMap<>();
                dafHead.put("Content-Type", "application/json");
                dafHead.put("Token", getToken());
                dafHead.put("ChannelIndexCode", indexCode);
                dafHead.put("Ability", "vss");

                // 8: set preset, 39: go to preset
                String method = "";
                // Any other presetCmd leaves method empty, and the request is still sent.
                if (presetCmd == PTZCmd.CUSTOM_CMD_SET_PRESET) {
                    method = "SetPreset";
                } else if (presetCmd == PTZCmd.CUSTOM_CMD_GOTO_PRESET) {
                    method = "GotoPreset";
                }

                Map<String, Object> dafBody = new HashMap<>();
                dafBody.put("method", method);
                dafBody.put("params", new JSONObject(ptzControlParams));

                boolean result = sendDafRequest(dasAddress, dafHead, dafBody);
                if (!result) {
                    //替换服务地址中的协议，http->https
                    String serviceId = "dacdms" + indexCode;
                    String protocolAddress = modifyProtocol(dasAddress, serviceId);
                    result = sendDafRequest(protocolAddress, dafHead, dafBody);
                }
                return result;
            }
        }).subscribe(IGNORE_RESULT, new HikErrorConsumer<Throwable>());
    }

    // Sends a selective-zoom rectangle for a non-cascaded camera through the DAS daf endpoint,
    // with the same single https retry.
    private void sendPtzSelZoomNotCascade(final String indexCode,
                                          final int startX,
                                          final int startY,
                                          final int endX,
                                          final int endY) {
        getDASAddress(indexCode).map(new Function<String, Object>() {
            @Override
            public Object apply(final String dasAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");
                // The four coordinates pass through unchanged; nothing here checks how start and
                // end relate.
                ptzControlParams.put("startX", startX);
                ptzControlParams.put("startY", startY);
                ptzControlParams.put("endX", endX);
                ptzControlParams.put("endY", endY);

                Map<String, Object> dafHead = new HashMap<>();
                dafHead.put("Content-Type", "application/json");
                dafHead.put("Token", getToken());
                dafHead.put("ChannelIndexCode", indexCode);
                dafHead.put("Ability", "vss");

                Map<String, Object> dafBody = new HashMap<>();
                dafBody.put("method", "PTZSelZoom");
                dafBody.put("params", new JSONObject(ptzControlParams));

                boolean result = sendDafRequest(dasAddress, dafHead, dafBody);
                if (!result) {
                    //替换服务地址中的协议，http->https
                    String serviceId = "dacdms" + indexCode;
                    String protocolAddress = modifyProtocol(dasAddress, serviceId);
                    result = sendDafRequest(protocolAddress, dafHead, dafBody);
                }
                return result;
            }
        }).subscribe(IGNORE_RESULT, new HikErrorConsumer<Throwable>());
    }

    // Reads the presets of a non-cascaded camera from the DAS address. Unlike the send paths,
    // there is no https retry, and a failed reply becomes a HikApiException error.
    private Single<PtzPresets> getPresetsNotCascade(final String indexCode) {
        return getDASAddress(indexCode).map(new Function<String, PtzPresets>() {
            @Override
            public PtzPresets apply(final String dasAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");

                Map<String, Object> headMap = new HashMap<>();
                headMap.put("Content-Type", "application/json");
                headMap.put("Token", getToken());
                headMap.put("ChannelIndexCode", indexCode);
                headMap.put("Ability", "vss");


                Map<String, Object> params = new HashMap<>();
                params.put("method", "GetPresets");
                params.put("params", new JSONObject(ptzControlParams));

                // Uses the same header set as the daf sends, but through dacGetPresets, so the
                // reply is parsed as PtzPresets.
                Response<HikApiResponse<PtzPresets>> response = getVmsApiService(dasAddress)
                    .dacGetPresets(headMap, NetworkClient.getRequestBody(params)).execute();

                return successData(HikApiResponse.create(response));
            }
        });
    }

    // Posts a body to path on an NCG sub-service address with the token header. It returns true
    // unless the response is marked failed, and false on IOException so the caller can retry over
    // https.
    private boolean controlService(String address, String path, Map<String, Object> body) {
        try {
            HikApiResponse response = HikApiResponse.create(getVmsApiService(address)
                .controlService(getToken(), path, NetworkClient.getRequestBody(body)).execute());
            return !response.isResponseFailed();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Finds the NCG sub-service address for a cascaded camera and stores it under "ncgncgweb" +
    // indexCode. Like getDASAddress, it resolves bic and ncg together and branches on the bic
    // version.
    @Override
    public Single<String> getNCGSubServiceAddress(final String indexCode) {

        return Single.zip(getAddressObservable("@bic", "bic"), getAddressObservable("ncg", "ncgweb"),
            new BiFunction<String, String, String>() {
                @Override
                public String apply(String bicAddress, String ncgAddress) throws Exception {
                    // A stored non-empty address is returned at once; modifyProtocol may have
                    // replaced it with the https form.
                    final String serviceId = "ncgncgweb" + indexCode;
                    //存在存在 则直接返回
                    if (!TextUtils.isEmpty(getServiceAddress(serviceId))) {
                        GLog.v("ISMSDataResource", "subscribe: get NCGSubServiceAddress with HashMap");
                        return getServiceAddress(serviceId);
                    }

                    int code = HikUtils.compareVersion(getComponentVersion("@bic"), "1.3.0");
                    if (code >= 0) { //BIC 版本 >= 1.3.0
                        GLog.v(TAG, "getNCGSubServiceAddress Current @bic version >= 1.3.0");
                        // The sub-service query sends the token, the camera index code and the
                        // route id; a failed reply throws HikApiException.
                        Response<HikApiResponse<QueryNCGService>> querySubServiceResponse =
                            getVmsApiService(ncgAddress).querySubService(getToken(), indexCode, multiRouteId()).execute();
                        QueryNCGService queryNCGService = successData(HikApiResponse.create(querySubServiceResponse));
                        String serviceIndexCode = queryNCGService.getServiceCode();
                        GLog.v(TAG, "ncg serviceIndexCode = " + serviceIndexCode);
                        // Only the first proxied service is used, and from it only the address
                        // registered under httpPort.
                        List<HiService> hiServiceList = HiCoreServerClient.getInstance().queryProxyedAddresses(null, null, serviceIndexCode);
                        String subServiceAddress = null;
                        if (hiServiceList != null && !hiServiceList.isEmpty()) {
                            HiService hiService = hiServiceList.get(0);
                            HiServiceAddress serviceAddress =
                                getTargetServiceAddress(hiService.getServiceAddresses(), "httpPort");
                            if (serviceAddress != null) {
                                subServiceAddress =
                                    MessageFormat.format("{0}://{1}:{2}{3}/{4}/", serviceAddress.getNetProtocol(), serviceAddress.getIP(), String.valueOf(serviceAddress.getPort()), serviceAddress.getContext(), queryNCGService.getServiceType());
                            }
                            if (!TextUtils.isEmpty(subServiceAddress)) {
                                putServiceAddress(serviceId, subServiceAddress);
                            }
                            return subServiceAddress;
                        }
                    } else { //BIC 版本 < 1.3.0
                        // Older bic servers return route-specific address lists directly in the
                        // ncg reply.
                        Response<HikApiResponse<QueryNCGService>> response =
                            getVmsApiService(ncgAddress).querySubService(getToken(), indexCode, multiRouteId()).execute();
                        QueryNCGService ncgQueryService = successData(HikApiResponse.create(response));
                        if (ncgQueryService != null && ncgQueryService.getMultiRouteAddressList() != null &&
                            !ncgQueryService.getMultiRouteAddressList().isEmpty()) {

                            List<QueryMultiRouteAddress> multiRouteAddressList = ncgQueryService.getMultiRouteAddressList();
                            QueryMultiRouteAddress ncgMultiRouteAddress = null;
                            for (QueryMultiRouteAddress address : multiRouteAddressList) {
                                // The first route whose id equals multiRouteId() is chosen.
                                // multiRouteId() must parse as a decimal int, or
                                // NumberFormatException fails the Single.
                                if (Integer.parseInt(multiRouteId()) == address.getMultiRouteId()) {
                                    ncgMultiRouteAddress = address;
                                    break;
                                }
                            }

                            String protocol = new URL(ncgAddress).getProtocol();
                            QueryAddress queryAddress = null;
                            if (ncgMultiRouteAddress != null && !ncgMultiRouteAddress.getAddressList().isEmpty()) {
                                List<QueryAddress> addressList = ncgMultiRouteAddress.getAddressList();
                                // Takes the first address whose protocol equals the ncg address
                                // protocol, otherwise the route's first address; unlike the DAS
                                // loop, the first match wins. If no route matched, queryAddress
                                // stays null and null is returned.
                                for (QueryAddress address : addressList) {
                                    if (protocol.equals(address.getNetprotocol())) {
                                        queryAddress = address;
                                        break;
                                    }
                                }
                                if (queryAddress == null) {
                                    queryAddress = addressList.get(0);
                                }
                            }
                            if (queryAddress != null && !TextUtils.isEmpty(queryAddress.getIp()) && queryAddress.getPort() != null) {
                                String cascadeSubServiceAddress =
                                    MessageFormat.format("{0}://{1}:{2}/{3}/", queryAddress.getNetprotocol(), queryAddress.getIp(), ("" + queryAddress.getPort().getHttpPort()), ncgQueryService.getServiceType());
                                if (!TextUtils.isEmpty(cascadeSubServiceAddress)) {
                                    putServiceAddress(serviceId, cascadeSubServiceAddress);
                                }
                                return cascadeSubServiceAddress;
                            }
                        }
                    }
                    // Null means no address was found; nothing is stored, so the next call queries
                    // again.
                    return null;
                }
            });
    }

    // Sends a PTZ movement command to a cascaded camera on the NCG controlService path, retries
    // once after modifyProtocol, and writes the business log on success or error.
    private void sendPtzControlCascade(final String indexCode,
                                       @PTZCmd.Action final int action,
                                       @PTZCmd.Control final int command,
                                       final int speed,
                                       final String cameraName) {
        getNCGSubServiceAddress(indexCode).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String ncgAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("command", command);
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");
                ptzControlParams.put("action", action);
                ptzControlParams.put("speed", speed);

                //组装body
                Map<String, Object> params = new HashMap<>();
                params.put("method", "PTZControl");
                params.put("params", new JSONObject(ptzControlParams));

                // The camera index code appears in the path as well as in the params.
                final String path = "controlService/v1/camera/" + indexCode + "/ptz";

                // controlService returns false on a failed reply or an IOException, which triggers
                // one retry on the https form stored under the ncg key.
                boolean result = controlService(ncgAddress, path, params);
                if (!result) {
                    //替换服务地址中的协议，http->https
                    String serviceId = "ncgncgweb" + indexCode;
                    String protocolAddress = modifyProtocol(ncgAddress, serviceId);
                    result = controlService(protocolAddress, path, params);
                }
                return result;
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                writePtzBLog(indexCode, action, command, cameraName, speed);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                writePtzBLog(indexCode, action, command, cameraName, speed);
            }
        });
    }

    // Sets or recalls a preset on a cascaded camera by posting to the /presets path; as on the DAS
    // path, any other presetCmd sends an empty method.
    private void sendPtzPresetCascade(final String indexCode,
                                      final @PTZCmd.Preset int presetCmd,
                                      final int presetIndex) {
        getNCGSubServiceAddress(indexCode).map(new Function<String, Object>() {
            @Override
            public Object apply(String ncgAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");
                ptzControlParams.put("presetIndex", presetIndex);

                // 8: set preset, 39: go to preset
                String method = "";
                if (presetCmd == PTZCmd.CUSTOM_CMD_SET_PRESET) {
                    method = "SetPreset";
                } else if (presetCmd == PTZCmd.CUSTOM_CMD_GOTO_PRESET) {
                    method = "GotoPreset";
                }

                //组装body
                Map<String, Object> params = new HashMap<>();
                params.put("method", method);
                params.put("params", new JSONObject(ptzControlParams));

                final String path = "controlService/v1/camera/" + indexCode + "/presets";

                boolean result = controlService(ncgAddress, path, params);
                if (!result) {
                    //替换服务地址中的协议，http->https
                    String serviceId = "ncgncgweb" + indexCode;
                    String protocolAddress = modifyProtocol(ncgAddress, serviceId);
                    result = controlService(protocolAddress, path, params);
                }
                return result;
            }
        }).subscribe(IGNORE_RESULT, new HikErrorConsumer<Throwable>());
    }

    // Selective zoom for a cascaded camera, posted as PTZSelZoom to the same /ptz path as movement
    // commands.
    private void sendPtzSelZoomCascade(final String indexCode,
                                       final int startX,
                                       final int startY,
                                       final int endX,
                                       final int endY) {
        getNCGSubServiceAddress(indexCode).map(new Function<String, Object>() {
            @Override
            public Object apply(String ncgAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");
                ptzControlParams.put("startX", startX);
                ptzControlParams.put("startY", startY);
                ptzControlParams.put("endX", endX);
                ptzControlParams.put("endY", endY);

                //组装body
                Map<String, Object> params = new HashMap<>();
                params.put("method", "PTZSelZoom");
                params.put("params", new JSONObject(ptzControlParams));

                final String path = "controlService/v1/camera/" + indexCode + "/ptz";

                boolean result = controlService(ncgAddress, path, params);
                if (!result) {
                    //替换服务地址中的协议，http->https
                    String serviceId = "ncgncgweb" + indexCode;
                    String protocolAddress = modifyProtocol(ncgAddress, serviceId);
                    result = controlService(protocolAddress, path, params);
                }
                return result;
            }
        }).subscribe(IGNORE_RESULT, new HikErrorConsumer<Throwable>());
    }

    // Resolves the address through getNCGSubServiceAddress and posts GetPresets to the /ptz
    // controlService path with the token header.
    private Single<PtzPresets> getPresetsCascade(final String indexCode) {
        return getNCGSubServiceAddress(indexCode).map(new Function<String, PtzPresets>() {
            @Override
            public PtzPresets apply(final String ncgAddress) throws Exception {
                Map<String, Object> ptzControlParams = new HashMap<>();
                ptzControlParams.put("channelIndexCode", indexCode);
                ptzControlParams.put("priority", "");
                ptzControlParams.put("userId", "");

                Map<String, Object> params = new HashMap<>();
                params.put("method", "GetPresets");
                params.put("params", new JSONObject(ptzControlParams));

                final String path = "controlService/v1/camera/" + indexCode + "/ptz";
                // Only the token is sent as a header here, unlike the DAS header map, which adds
                // the channel code and the ability.
                Response<HikApiResponse<PtzPresets>> response = getVmsApiService(ncgAddress)
                    .ncgGetPresets(getToken(), path, NetworkClient.getRequestBody(params)).execute();

                return successData(HikApiResponse.create(response));
            }
        });
    }

    // cascade == 1 routes through the NCG service, anything else through DAS
    @Override
    public void sendPtzControl(String indexCode, int action, int command, int speed, int cascade,
                               String cameraName) {
        if (cascade == 1) {
            sendPtzControlCascade(indexCode, action, command, speed, cameraName);
        } else {
            sendPtzControlNotCascade(indexCode, action, command, speed, cameraName);
        }
    }

    // cascade 1 uses the NCG path and any other value the DAS path; the call returns at once and
    // reports no outcome.
    @Override
    public void sendPtzPreset(String indexCode, int presetCmd, int presetIndex, int cascade) {
        if (cascade == 1) {
            sendPtzPresetCascade(indexCode, presetCmd, presetIndex);
        } else {
            sendPtzPresetNotCascade(indexCode, presetCmd, presetIndex);
        }
    }

    // Same cascade dispatch as sendPtzPreset, for selective zoom.
    @Override
    public void sendPtzSelZoom(String indexCode, int startX, int startY, int endX, int endY,
                               int cascade) {
        if (cascade == 1) {
            sendPtzSelZoomCascade(indexCode, startX, startY, endX, endY);
        } else {
            sendPtzSelZoomNotCascade(indexCode, startX, startY, endX, endY);
        }
    }

    // Same cascade dispatch, but returns the presets Single for the caller to subscribe to.
    @Override
    public Single<PtzPresets> getPresets(String indexCode, int cascade) {
        if (cascade == 1) {
            return getPresetsCascade(indexCode);
        } else {
            return getPresetsNotCascade(indexCode);
        }
    }

    // Writes a PTZ business log only for ACTION_START on one of the eight direction commands; stop
    // actions and all other commands are not logged.
    private void writePtzBLog(String resourceId, @PTZCmd.Action int action,
                              @PTZCmd.Control int command, String resourceName, int speed) {
        String actionDetail = getActionDetailByPTZCMD(command);
        if (TextUtils.isEmpty(actionDetail)) {
            return;
        }
        if (action == PTZCmd.ACTION_START) {
            // The detail is the direction and the speed joined by a comma: the up-left command
            // with speed 5 gives "Up Left,5".
            HikBusinessLog.getIns()
                .writeVMSPTZLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName",
                    resourceName, resourceId,
                    "log.action.controlPtz.displayName", actionDetail + "," + speed,
                    "log.actionMessageId.vms_preview_control_ptz_detail.message", true);
        }
    }

    // Maps the eight direction commands to English labels. Every other command yields the empty
    // string, which makes writePtzBLog skip logging.
    private String getActionDetailByPTZCMD(int command) {
        String actionDetail = "";
        switch (command) {
            case PTZCmd.CUSTOM_CMD_UP:
                actionDetail = "Up";
                break;
            case PTZCmd.CUSTOM_CMD_DOWN:
                actionDetail = "Down";
                break;
            case PTZCmd.CUSTOM_CMD_LEFT:
                actionDetail = "Left";
                break;
            case PTZCmd.CUSTOM_CMD_RIGHT:
                actionDetail = "Right";
                break;
            case PTZCmd.CUSTOM_CMD_UP_LEFT:
                actionDetail = "Up Left";
                break;
            case PTZCmd.CUSTOM_CMD_UP_RIGHT:
                actionDetail = "Up Right";
                break;
            case PTZCmd.CUSTOM_CMD_DOWN_LEFT:
                actionDetail = "Down Left";
                break;
            case PTZCmd.CUSTOM_CMD_DOWN_RIGHT:
                actionDetail = "Down Right";
                break;
        }
        return actionDetail;
    }
}
