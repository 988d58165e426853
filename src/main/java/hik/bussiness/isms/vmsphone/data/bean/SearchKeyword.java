/*
 * Persists one search-history keyword as a LitePal row, with columns named after the fields. Only
 * keyWord has a getter; the other three fields scope the row to an account and control type and
 * are only set here.
 */
package hik.bussiness.isms.vmsphone.data.bean;

import org.litepal.crud.DataSupport;

/**
 * A search history keyword, kept per user, server address and control type (preview/playback)
 */
public class SearchKeyword extends DataSupport {
    private String keyWord;
    private String controlType;
    private String serAddress;
    private String userName;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setSerAddress(String serAddress) {
        this.serAddress = serAddress;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
