package hik.business.ga.message.network;

import hik.business.ga.common.net.BaseNetCallback;

/**
 * Result of one call of the message module, driven by BaseObserver (platform calls) or
 * BaseCommonObserver (storage calls): onStart, then onSuccess or onFail, then onFinish.
 */
public interface BaseHttpCallback<T> extends BaseNetCallback<T> {
}
