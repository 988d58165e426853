package hik.common.isms.corewrapper.core;

import io.reactivex.Single;

/**
 * 外部数据源需要实现的接口
 */
public interface IDataSource {
    /**
     * 获取token
     * @return 返回token
     */
    String getToken();

    /**
     * 数据加密
     * @param data 明文数据
     * @return 返回加密数据
     */
    String getEncryptToken(String data);

    /**
     * 需要注意的是不能再RxJava onNext线程调用
     * 获取模块的baseaddress，获取服务地址
     *
     * @param componentName 模块名
     * @param serviceType   服务类型
     * @return 返回服务前缀地址
     */
    Single<String> getAddressObservable(String componentName, String serviceType);


    /**
     * 获取日志公共服务前置地址
     * 需要注意的是不能再RxJava onNext线程调用
     *
     * @return 返回服务前缀地址
     */
    Single<String> getLogAddressObservable();

    /**
     * 获取mps的webscoket服务地址
     * 需要注意的是不能再RxJava onNext线程调用
     *
     * @return 返回服务前缀地址
     */
    Single<String> getMpsAddressObservable();

    /**
     * 音视频服务前缀
     * 需要注意的是不能再RxJava onNext线程调用
     *
     * @return 返回服务前缀地址
     */
    Single<String> getMgcAddressObservable();
}
