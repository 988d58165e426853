package hik.bussiness.isms.vmsphone.resource;

import hik.common.isms.basic.base.BasePresenter;

/**
 * Contract of the video resource screens; RecentListView takes its presenter in one constructor.
 */
public interface VideoResourceContract {

    interface Presenter extends BasePresenter {
    }
}
