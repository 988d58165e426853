/*
 * Gson-mapped verify-code reply that pairs a code id with a Base64 image string. The static
 * getBitmap turns such a string into a Bitmap.
 */
package hik.common.isms.upmservice.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

@Keep
public class UPMVerifyCode {
    @SerializedName("verifyCodeId")
    private String mVerifyCodeId;
    @SerializedName("base64Image")
    private String mBase64Image;

    public String getVerifyCodeId() {
        return mVerifyCodeId;
    }

    public void setVerifyCodeId(String mVerifyCodeId) {
        this.mVerifyCodeId = mVerifyCodeId;
    }

    public String getBase64Image() {
        return mBase64Image;
    }

    public void setBase64Image(String mBase64Image) {
        this.mBase64Image = mBase64Image;
    }

    /**
     * Returns null for null or empty input. Otherwise it decodes with Base64.DEFAULT and passes
     * every byte to BitmapFactory, which yields null for bytes that are not an image;
     * Base64.decode throws IllegalArgumentException on malformed Base64.
     */
    public static Bitmap getBitmap(String bitmapStr){
        if(TextUtils.isEmpty(bitmapStr)){
            return null;
        }
        byte[] bytes = Base64.decode(bitmapStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
    }
}
