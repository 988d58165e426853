/*
 * Gson-mapped record of one device as returned by the device search. It carries identity codes,
 * model and type, network location, credentials, geographic position, status and timestamps. Every
 * field is private and is exposed through a getter and setter pair, and the JSON key is fixed by
 * @SerializedName rather than by the Java field name.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceInfo {

    /**
     * The JSON key names here must stay spelled exactly as the payload sends them, even where they
     * look unusual, because Gson matches them literally.
     */
    @SerializedName(value = "indexCode")
    private String mIndexCode;

    /**
     * Altitude, latitude and longitude are held as strings, so callers must parse them before
     * doing any arithmetic.
     */
    @SerializedName(value = "altitude")
    private String mAltitude;

    /**
     * A separate code from mIndexCode and mDeviceIndexCode; each of the three is filled only from
     * its own key.
     */
    @SerializedName(value = "belongIndexCode")
    private String mBelongIndexCode;

    /**
     * Creation and update times stay as raw strings in whatever format the server sends; nothing
     * here parses them.
     */
    @SerializedName(value = "createTime")
    private String mCreateTime;

    /**
     * Like every int field in this class, this is 0 when its key is absent from the reply, which
     * cannot be told apart from a real 0.
     */
    @SerializedName(value = "dataVersion")
    private int mDataVersion;

    @SerializedName(value = "description")
    private String mDescription;

    @SerializedName(value = "devSerialNum")
    private String mDevSerialNum;

    @SerializedName(value = "deviceIndexCode")
    private String mDeviceIndexCode;

    @SerializedName(value = "deviceKey")
    private String mDeviceKey;

    @SerializedName(value = "deviceModel")
    private String mDeviceModel;

    @SerializedName(value = "deviceType")
    private String mDeviceType;

    /**
     * The key is spelled "encrypyType" in the payload, and both the field and its accessors keep
     * that spelling.
     */
    @SerializedName(value = "encrypyType")
    private String mEncrypyType;

    @SerializedName(value = "externalCode")
    private String mExternalCode;

    @SerializedName(value = "ip")
    private String mIp;

    @SerializedName(value = "latitude")
    private String mLatitude;

    /**
     * The key is spelled "longtitude", and getLongtitude and setLongtitude follow it.
     */
    @SerializedName(value = "longtitude")
    private String mLongtitude;

    @SerializedName(value = "manufacturer")
    private String mManufacturer;

    @SerializedName(value = "name")
    private String mName;

    /**
     * Numeric network zone id, while mZoneId below is a string taken from a different key.
     */
    @SerializedName(value = "netZoneId")
    private int mNetZoneId;

    /**
     * The password arrives and is kept as a plain String with the other fields, so anything that
     * logs or serializes this object includes it.
     */
    @SerializedName(value = "password")
    private String mPassword;

    @SerializedName(value = "port")
    private int mPort;

    /**
     * An integer strength rating, with no range or meaning checked here.
     */
    @SerializedName(value = "pwdStrength")
    private int mPwdStrength;

    @SerializedName(value = "regionIndexCode")
    private String mRegionIndexCode;

    @SerializedName(value = "resourceType")
    private String mResourceType;

    /**
     * An integer status code, stored as received and not translated in this class.
     */
    @SerializedName(value = "status")
    private int mStatus;

    @SerializedName(value = "treatyType")
    private String mTreatyType;

    @SerializedName(value = "updateTime")
    private String mUpdateTime;

    /**
     * String fields are null whenever their key is absent, so callers must check for null before
     * use.
     */
    @SerializedName(value = "userName")
    private String mUserName;

    @SerializedName(value = "uuid")
    private String mUuid;

    @SerializedName(value = "zoneId")
    private String mZoneId;

    /**
     * The accessors below only read or write their field; none of them validate, trim or convert
     * values.
     */
    public String getAltitude() {
        return mAltitude;
    }

    public void setAltitude(String altitude) {
        mAltitude = altitude;
    }

    public String getBelongIndexCode() {
        return mBelongIndexCode;
    }

    public void setBelongIndexCode(String belongIndexCode) {
        mBelongIndexCode = belongIndexCode;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(int dataVersion) {
        mDataVersion = dataVersion;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDevSerialNum() {
        return mDevSerialNum;
    }

    public void setDevSerialNum(String devSerialNum) {
        mDevSerialNum = devSerialNum;
    }

    public String getDeviceIndexCode() {
        return mDeviceIndexCode;
    }

    public void setDeviceIndexCode(String deviceIndexCode) {
        mDeviceIndexCode = deviceIndexCode;
    }

    public String getDeviceKey() {
        return mDeviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        mDeviceKey = deviceKey;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getEncrypyType() {
        return mEncrypyType;
    }

    public void setEncrypyType(String encrypyType) {
        mEncrypyType = encrypyType;
    }

    public String getExternalCode() {
        return mExternalCode;
    }

    public void setExternalCode(String externalCode) {
        mExternalCode = externalCode;
    }

    /**
     * Returns the code taken from the "indexCode" key.
     */
    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(String longtitude) {
        mLongtitude = longtitude;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getNetZoneId() {
        return mNetZoneId;
    }

    public void setNetZoneId(int netZoneId) {
        mNetZoneId = netZoneId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public int getPwdStrength() {
        return mPwdStrength;
    }

    public void setPwdStrength(int pwdStrength) {
        mPwdStrength = pwdStrength;
    }

    public String getRegionIndexCode() {
        return mRegionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        mRegionIndexCode = regionIndexCode;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getTreatyType() {
        return mTreatyType;
    }

    public void setTreatyType(String treatyType) {
        mTreatyType = treatyType;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * Returns the string zone id, which is unrelated to getNetZoneId.
     */
    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }
}
