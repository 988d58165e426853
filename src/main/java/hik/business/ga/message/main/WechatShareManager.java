package hik.business.ga.message.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Shares content to WeChat through the system share: the text goes to WeChat's own share screen
 * as a plain-text send, so the user picks the chat there.
 */
public class WechatShareManager {

    /**
     * Share into a chat (the only kind the app sends).
     */
    public static final int WEIXIN_SHARE_TYPE_TALK = 0;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SHARE_TO_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";

    private static WechatShareManager sInstance;

    private Context mContext;

    private WechatShareManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized WechatShareManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WechatShareManager(context);
        }
        return sInstance;
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Something to share.
     */
    public abstract static class ShareContent {
        public abstract String getContent();
    }

    /**
     * A plain text.
     */
    public static class ShareContentText extends ShareContent {
        private String content;

        public ShareContentText(String content) {
            this.content = content;
        }

        @Override
        public String getContent() {
            return content;
        }
    }

    public ShareContent getShareContentText(String content) {
        return new ShareContentText(content);
    }

    /**
     * Opens WeChat's share screen with the content; shareType WEIXIN_SHARE_TYPE_TALK.
     */
    public void shareByWebchat(ShareContent shareContent, int shareType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());
        if (shareType == WEIXIN_SHARE_TYPE_TALK) {
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_TO_CHAT));
        } else {
            intent.setPackage(WECHAT_PACKAGE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
