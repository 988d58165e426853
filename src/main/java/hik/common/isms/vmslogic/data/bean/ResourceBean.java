/*
 * Gson-mapped channel resource record: identity (indexCode, uuid, externalIndexCode, name),
 * placement (region codes and path, pathName, installLocation, coordinates), camera details (type,
 * channel number and type, capability, decodeTag, related IO and talk strings), status codes and
 * timestamps. ResourceList carries a list of these. Each JSON field has its own @SerializedName
 * key and a getter and setter that only copy the value. Numeric codes arrive as ints and free-form
 * values as strings, with no parsing or checks.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 通道资源列表 返回的数据Bean，用来解析，审查接口返回的数据。
 *
 */
@Keep
public class ResourceBean {
    /**
     * Altitude, like latitude and longtitude below, is kept as a string; any numeric use needs the
     * caller to parse it, and an empty or null value reaches the caller unchanged.
     */
    @SerializedName("altitude")
    private String mAltitude;
    /**
     * The three cameraRelate fields are raw strings, passed through with no parsing.
     */
    @SerializedName("cameraRelateIoOut")
    private String mCameraRelateIoOut;
    @SerializedName("cameraRelateIoin")
    private String mCameraRelateIoin;
    @SerializedName("cameraRelateTalk")
    private String mCameraRelateTalk;
    @SerializedName("cameraType")
    private String mCameraType;
    /**
     * Primitive int, so a reply without "channelNo" leaves 0 here.
     */
    @SerializedName("channelNo")
    private int mChannelNo;
    @SerializedName("channelType")
    private String mChannelType;
    /**
     * createTime and updateTime stay as strings; nothing here parses them into dates or compares
     * them.
     */
    @SerializedName("createTime")
    private String mCreateTime;
    /**
     * dataVersion is a primitive int, defaulting to 0 when absent.
     */
    @SerializedName("dataVersion")
    private int mDataVersion;
    @SerializedName("decodeTag")
    private String mDecodeTag;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("externalIndexCode")
    private String mExternalIndexCode;
    /**
     * Read from "indexCode" and returned as is; the bean neither trims nor validates it, so empty
     * strings and nulls pass through.
     */
    @SerializedName("indexCode")
    private String mIndexCode;
    @SerializedName("installLocation")
    private String mInstallLocation;
    /**
     * Int code rather than boolean, as in RegionBean.
     */
    @SerializedName("isCascade")
    private int mIsCascade;
    @SerializedName("latitude")
    private String mLatitude;
    /**
     * The key string must stay "longtitude" to match the reply; the field and accessor names can
     * change only together with their callers.
     */
    @SerializedName("longtitude")
    private String mLongtitude;
    @SerializedName("name")
    private String mName;
    /**
     * onlineStatus, status and transType are raw int codes; the bean gives no meaning to their
     * values, and a missing key gives 0.
     */
    @SerializedName("onlineStatus")
    private int mOnlineStatus;
    @SerializedName("parentIndexCode")
    private String mParentIndexCode;
    @SerializedName("pathName")
    private String mPathName;
    /**
     * regionIndexCode and regionPath use the same JSON keys as in RegionBean, but the two beans
     * are not linked here.
     */
    @SerializedName("regionIndexCode")
    private String mRegionIndexCode;
    @SerializedName("regionPath")
    private String mRegionPath;
    @SerializedName("resourceType")
    private String mResourceType;
    @SerializedName("status")
    private int mStatus;
    @SerializedName("transType")
    private int mTransType;
    @SerializedName("updateTime")
    private String mUpdateTime;
    @SerializedName("uuid")
    private String mUuid;
    /**
     * Capability is one string as received; nothing here splits it or tests it for a feature.
     */
    @SerializedName("capability")
    private String mCapability;
    /**
     * Kept as one string, while RecordQueryCondition stores record locations as a String[]; no
     * conversion between the two happens in this class.
     */
    @SerializedName("recLocations")
    private String recLocations;
    private String recentThumbPath;

    /**
     * Explicit no-argument constructor that Gson can use to create instances before filling
     * fields; all fields start as null or 0.
     */
    public ResourceBean() {
    }

    public String getRecentThumbPath() {
        return recentThumbPath;
    }

    public void setRecentThumbPath(String recentThumbPath) {
        this.recentThumbPath = recentThumbPath;
    }

    public String getAltitude() {
        return mAltitude;
    }

    public void setAltitude(String altitude) {
        this.mAltitude = altitude;
    }

    public String getCameraRelateIoOut() {
        return mCameraRelateIoOut;
    }

    public void setCameraRelateIoOut(String cameraRelateIoOut) {
        this.mCameraRelateIoOut = cameraRelateIoOut;
    }

    public String getCameraRelateIoin() {
        return mCameraRelateIoin;
    }

    public void setCameraRelateIoin(String cameraRelateIoin) {
        this.mCameraRelateIoin = cameraRelateIoin;
    }

    public String getCameraRelateTalk() {
        return mCameraRelateTalk;
    }

    public void setCameraRelateTalk(String cameraRelateTalk) {
        this.mCameraRelateTalk = cameraRelateTalk;
    }

    public String getCameraType() {
        return mCameraType;
    }

    public void setCameraType(String cameraType) {
        this.mCameraType = cameraType;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public void setChannelNo(int channelNo) {
        this.mChannelNo = channelNo;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public void setChannelType(String channelType) {
        this.mChannelType = channelType;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.mDataVersion = dataVersion;
    }

    public String getDecodeTag() {
        return mDecodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        this.mDecodeTag = decodeTag;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getExternalIndexCode() {
        return mExternalIndexCode;
    }

    public void setExternalIndexCode(String externalIndexCode) {
        this.mExternalIndexCode = externalIndexCode;
    }

    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        this.mIndexCode = indexCode;
    }

    public String getInstallLocation() {
        return mInstallLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.mInstallLocation = installLocation;
    }

    public int getIsCascade() {
        return mIsCascade;
    }

    public void setIsCascade(int isCascade) {
        this.mIsCascade = isCascade;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public String getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(String longtitude) {
        this.mLongtitude = longtitude;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.mOnlineStatus = onlineStatus;
    }

    public String getParentIndexCode() {
        return mParentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.mParentIndexCode = parentIndexCode;
    }

    public String getPathName() {
        return mPathName;
    }

    public void setPathName(String pathName) {
        this.mPathName = pathName;
    }

    public String getRegionIndexCode() {
        return mRegionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.mRegionIndexCode = regionIndexCode;
    }

    public String getRegionPath() {
        return mRegionPath;
    }

    public void setRegionPath(String regionPath) {
        this.mRegionPath = regionPath;
    }

    public String getResourceType() {
        return mResourceType;
    }

    public void setResourceType(String resourceType) {
        this.mResourceType = resourceType;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getTransType() {
        return mTransType;
    }

    public void setTransType(int transType) {
        this.mTransType = transType;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getCapability() {
        return mCapability;
    }

    public void setCapability(String capability) {
        this.mCapability = capability;
    }

    public String getRecLocations() {
        return recLocations;
    }

    public void setRecLocations(String recLocations) {
        this.recLocations = recLocations;
    }
}
