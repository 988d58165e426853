package hik.common.isms.upmservice;

import hik.common.isms.corewrapper.core.HikApiResponse;
import hik.common.isms.upmservice.bean.EncryptParam;
import hik.common.isms.upmservice.bean.LoginInfo;
import hik.common.isms.upmservice.bean.PlatformMenusList;
import hik.common.isms.upmservice.bean.UPMVerifyCode;
import hik.common.isms.upmservice.bean.UserAttr;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * <p>
 * 描述：统一用户管理客户端API对接接口。
 */
public interface UPMApiService {


    /**
     * 请求图片验证码资源
     *
     * @param width:验证码宽度
     * @param height：验证码高度
     */
    @GET("api/authService/v1/verifyCodeImage")
    Single<HikApiResponse<UPMVerifyCode>> verifyCode(@Query("width") int width,
                                                     @Query("height") int height);


    /**
     * 查询用户类型
     *
     * @param userName:用户名
     */
    @GET("api/userService/v1/userType")
    Call<HikApiResponse<UserAttr>> userType(@Query("userName") String userName);

    /**
     * 获取密码加密参数
     *
     * @param userName:用户名
     */
    @GET("api/userService/v1/encryptParam")
    Call<HikApiResponse<EncryptParam>> encryptParam(@Query("userName") String userName);

    /**
     * 普通用户登录，直接使用用户名和密码登录
     */
    @POST("api/authService/v1/clientLogin")
    Call<HikApiResponse<LoginInfo>> clientLogin(@Body RequestBody body);

    /**
     * 修改密码，需要验证身份
     *
     * @param token：登录UPM后获取的token
     */
    @POST("api/userService/v1/modifyPassword")
    Call<HikApiResponse<String>> modifyPassword(@Header("token") String token,
                                                @Body RequestBody body);

    /**
     * 自动登录
     */
    @POST("api/authService/v1/autoLogin")
    Call<HikApiResponse<LoginInfo>> autoLogin(@Body RequestBody body);
    
    /**
     * 查询菜单
     *
     * @param token:登录UPM后获取的token
     * @param options：查询参数
     */
    @GET("api/privilegeService/v1/menus/list")
    Call<HikApiResponse<PlatformMenusList>> queryMenu(@Header("token") String token,
                                                      @QueryMap Map<String, Object> options);

}
