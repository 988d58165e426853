package hik.bussiness.isms.vmsphone.data;

import hik.common.isms.vmslogic.VMSLogicInjection;

/**
 * 动态注入
 */
public class VideoDataInjection {

    private VideoDataInjection() {
    }

    /**
     * A new repository on each call, so the local store belongs to the account logged in now.
     */
    public static VideoDataSource provideVideoDataRepository() {
        return new VideoDataRepository(VMSLogicInjection.provideRemoteDataSource(),
                LocalVideoDataSource.getLocalVideoDataSource());
    }
}
