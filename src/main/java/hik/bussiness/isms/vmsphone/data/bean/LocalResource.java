/*
 * Persists one locally kept video resource as a LitePal row: each non-static field is a column
 * named after the field, and DataSupport's save and update methods write the instance. Beside the
 * camera attributes copied from ResourceBean, the row carries the owning account, the control
 * type, the kind of entry and the favourite bookkeeping. parentIndexCode and regionIndexCode are
 * reused so that groups and their members link by code. deviceIndexCode keeps the device code that
 * parentIndexCode would otherwise hold.
 */
package hik.bussiness.isms.vmsphone.data.bean;

import org.litepal.crud.DataSupport;

/**
 * A video resource kept locally (favourites, recent list, window memento): the fields of ResourceBean
 * plus the account, the kind of entry and the favourite group
 */
public class LocalResource extends DataSupport {
    // platform address and user name: each account keeps its own rows
    private String serAddress;
    private String userName;
    // "preview" or "playback"
    private String controlType;
    // see LocalResourceType
    private int localResourceType;
    // favourites: 0 resource, 1 group
    private int collectType;
    /**
     * Like every String column here, this stays null in the row unless its setter runs before the
     * row is saved.
     */
    private String recentThumbPath;
    private String indexCode;
    private String name;
    // a favourite resource: its group's regionIndexCode (root_collect_parent at the root); a group: root_collect_parent
    private String parentIndexCode;
    private String resourceType;
    private String cameraRelateTalk;
    private String cameraRelateIoin;
    private String cameraRelateIoOut;
    private String decodeTag;
    private String altitude;
    private String latitude;
    /**
     * The column takes the field name as spelled, longtitude; renaming the field changes the
     * column that LitePal reads and writes, so rows already stored would no longer fill it.
     */
    private String longtitude;
    private String cameraType;
    /**
     * int columns such as this one read 0 when never set. Under LitePal's update rules, a change
     * back to 0 is skipped unless setToDefault names the column.
     */
    private int channelNo;
    private String createTime;
    private int dataVersion;
    private String description;
    private String installLocation;
    private int onlineStatus;
    private String externalIndexCode;
    private int transType;
    private String uuid;
    private String updateTime;
    private int status;
    private String regionPath;
    // a group: its name when created, the parentIndexCode of its members; a resource: its region
    private String regionIndexCode;
    private String pathName;
    /**
     * Held as an int, like status and onlineStatus, so an unset value and a stored 0 cannot be
     * told apart.
     */
    private int isCascade;
    private String capability;
    private String recLocations;
    // the resource's device (ResourceBean's parentIndexCode), since parentIndexCode holds the favourite group
    private String deviceIndexCode;

    /**
     * The account fields, controlType, localResourceType and collectType have setters but no
     * getters in this class, so reading them back goes through queries on their columns rather
     * than through this class.
     */
    public void setSerAddress(String serAddress) {
        this.serAddress = serAddress;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    /**
     * Takes one of the LocalResourceType constants. Since COLLECT is 0, a row saved without this
     * call counts as a favourite entry.
     */
    public void setLocalResourceType(int localResourceType) {
        this.localResourceType = localResourceType;
    }

    /**
     * 0 marks a resource and 1 a group, so a favourite row saved without this call counts as a
     * resource.
     */
    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public String getRecentThumbPath() {
        return recentThumbPath;
    }

    public void setRecentThumbPath(String recentThumbPath) {
        this.recentThumbPath = recentThumbPath;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentIndexCode() {
        return parentIndexCode;
    }

    /**
     * For favourite rows this takes the group's code, or root_collect_parent at the root; the
     * device code from ResourceBean goes to setDeviceIndexCode instead.
     */
    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getCameraRelateTalk() {
        return cameraRelateTalk;
    }

    public void setCameraRelateTalk(String cameraRelateTalk) {
        this.cameraRelateTalk = cameraRelateTalk;
    }

    public String getCameraRelateIoin() {
        return cameraRelateIoin;
    }

    public void setCameraRelateIoin(String cameraRelateIoin) {
        this.cameraRelateIoin = cameraRelateIoin;
    }

    public String getCameraRelateIoOut() {
        return cameraRelateIoOut;
    }

    public void setCameraRelateIoOut(String cameraRelateIoOut) {
        this.cameraRelateIoOut = cameraRelateIoOut;
    }

    public String getDecodeTag() {
        return decodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        this.decodeTag = decodeTag;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getExternalIndexCode() {
        return externalIndexCode;
    }

    public void setExternalIndexCode(String externalIndexCode) {
        this.externalIndexCode = externalIndexCode;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRegionPath() {
        return regionPath;
    }

    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }

    public String getRegionIndexCode() {
        return regionIndexCode;
    }

    /**
     * On a group row this value is what its members carry in parentIndexCode, so changing it on
     * the group alone leaves those members pointing at the old code.
     */
    public void setRegionIndexCode(String regionIndexCode) {
        this.regionIndexCode = regionIndexCode;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public int getIsCascade() {
        return isCascade;
    }

    public void setIsCascade(int isCascade) {
        this.isCascade = isCascade;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getRecLocations() {
        return recLocations;
    }

    public void setRecLocations(String recLocations) {
        this.recLocations = recLocations;
    }

    public String getDeviceIndexCode() {
        return deviceIndexCode;
    }

    public void setDeviceIndexCode(String deviceIndexCode) {
        this.deviceIndexCode = deviceIndexCode;
    }
}
