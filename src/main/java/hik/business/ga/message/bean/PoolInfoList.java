/*
 * Models a pool listing shaped like the sample JSON below. A wrapper holds one PoolInfoBean, which
 * holds listing metadata and a list of ListBean entries. Each entry describes one pool and has its
 * own nested list of unknown element type. Every value is a plain string or list with only getters
 * and setters and no validation. Each field is therefore null until set, and callers must parse
 * numbers, flags and times themselves.
 */
package hik.business.ga.message.bean;

import java.util.List;

/**
 * Each field name equals its key in the sample JSON, case included, and no annotation maps names
 * here. Renaming a field would therefore break its link to that key under name-based mapping.
 */
public class PoolInfoList {

    /**
     * PoolInfo : {"Marker":"","MaxKeys":"","IsTruncated":"","PoolCount":"","list":[{"PoolId":"","PoolName":"","PoolType":"","PoolCycle":"","DisperseType":"","CoverType":"","LockLimit":"","Size":"","TranscodingType":"","TranscodingCycle":"","PoolStatus":"","FreeSize":"","BeginTime":"","CoverTime":"","TranscodingTime":"","DomainId":"","UserCount":"","list":[]}]}
     */

    private PoolInfoBean PoolInfo;

    public PoolInfoBean getPoolInfo() {
        return PoolInfo;
    }

    public void setPoolInfo(PoolInfoBean PoolInfo) {
        this.PoolInfo = PoolInfo;
    }

    /**
     * Sits between the wrapper and the per-pool entries. It is static, so instances need no
     * enclosing PoolInfoList and can be created on their own.
     */
    public static class PoolInfoBean {
        /**
         * Marker :
         * MaxKeys :
         * IsTruncated :
         * PoolCount :
         * list : [{"PoolId":"","PoolName":"","PoolType":"","PoolCycle":"","DisperseType":"","CoverType":"","LockLimit":"","Size":"","TranscodingType":"","TranscodingCycle":"","PoolStatus":"","FreeSize":"","BeginTime":"","CoverTime":"","TranscodingTime":"","DomainId":"","UserCount":"","list":[]}]
         */

        private String Marker;
        /**
         * MaxKeys, IsTruncated and PoolCount are kept as text, so any numeric or true/false
         * reading is up to the caller. An empty value, as in the sample, makes Integer.parseInt
         * throw NumberFormatException.
         */
        private String MaxKeys;
        private String IsTruncated;
        private String PoolCount;
        /**
         * Null until set, and nothing here checks that its size agrees with PoolCount.
         */
        private List<ListBean> list;

        public String getMarker() {
            return Marker;
        }

        public void setMarker(String Marker) {
            this.Marker = Marker;
        }

        public String getMaxKeys() {
            return MaxKeys;
        }

        public void setMaxKeys(String MaxKeys) {
            this.MaxKeys = MaxKeys;
        }

        public String getIsTruncated() {
            return IsTruncated;
        }

        public void setIsTruncated(String IsTruncated) {
            this.IsTruncated = IsTruncated;
        }

        public String getPoolCount() {
            return PoolCount;
        }

        public void setPoolCount(String PoolCount) {
            this.PoolCount = PoolCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry per pool in the listing. Like its parent it is static, so it can be
         * instantiated without a PoolInfoBean.
         */
        public static class ListBean {
            /**
             * PoolId :
             * PoolName :
             * PoolType :
             * PoolCycle :
             * DisperseType :
             * CoverType :
             * LockLimit :
             * Size :
             * TranscodingType :
             * TranscodingCycle :
             * PoolStatus :
             * FreeSize :
             * BeginTime :
             * CoverTime :
             * TranscodingTime :
             * DomainId :
             * UserCount :
             * list : []
             */

            private String PoolId;
            /**
             * Identity, type and status fields are free text, and this class defines no allowed
             * values for them.
             */
            private String PoolName;
            private String PoolType;
            private String PoolCycle;
            private String DisperseType;
            private String CoverType;
            private String LockLimit;
            /**
             * Size and FreeSize carry no unit in this class and are text, so comparing or
             * subtracting them requires parsing both first.
             */
            private String Size;
            private String TranscodingType;
            private String TranscodingCycle;
            private String PoolStatus;
            private String FreeSize;
            /**
             * BeginTime, CoverTime and TranscodingTime are unparsed text with no date format fixed
             * here, so callers must know the format before converting.
             */
            private String BeginTime;
            private String CoverTime;
            private String TranscodingTime;
            private String DomainId;
            private String UserCount;
            /**
             * The wildcard type means elements can only be read as Object and nothing but null can
             * be added. The sample shows the list empty, so its element shape is not defined by
             * this code.
             */
            private List<?> list;

            public String getPoolId() {
                return PoolId;
            }

            public void setPoolId(String PoolId) {
                this.PoolId = PoolId;
            }

            public String getPoolName() {
                return PoolName;
            }

            public void setPoolName(String PoolName) {
                this.PoolName = PoolName;
            }

            public String getPoolType() {
                return PoolType;
            }

            public void setPoolType(String PoolType) {
                this.PoolType = PoolType;
            }

            public String getPoolCycle() {
                return PoolCycle;
            }

            public void setPoolCycle(String PoolCycle) {
                this.PoolCycle = PoolCycle;
            }

            public String getDisperseType() {
                return DisperseType;
            }

            public void setDisperseType(String DisperseType) {
                this.DisperseType = DisperseType;
            }

            public String getCoverType() {
                return CoverType;
            }

            public void setCoverType(String CoverType) {
                this.CoverType = CoverType;
            }

            public String getLockLimit() {
                return LockLimit;
            }

            public void setLockLimit(String LockLimit) {
                this.LockLimit = LockLimit;
            }

            public String getSize() {
                return Size;
            }

            public void setSize(String Size) {
                this.Size = Size;
            }

            public String getTranscodingType() {
                return TranscodingType;
            }

            public void setTranscodingType(String TranscodingType) {
                this.TranscodingType = TranscodingType;
            }

            public String getTranscodingCycle() {
                return TranscodingCycle;
            }

            public void setTranscodingCycle(String TranscodingCycle) {
                this.TranscodingCycle = TranscodingCycle;
            }

            public String getPoolStatus() {
                return PoolStatus;
            }

            public void setPoolStatus(String PoolStatus) {
                this.PoolStatus = PoolStatus;
            }

            public String getFreeSize() {
                return FreeSize;
            }

            public void setFreeSize(String FreeSize) {
                this.FreeSize = FreeSize;
            }

            public String getBeginTime() {
                return BeginTime;
            }

            public void setBeginTime(String BeginTime) {
                this.BeginTime = BeginTime;
            }

            public String getCoverTime() {
                return CoverTime;
            }

            public void setCoverTime(String CoverTime) {
                this.CoverTime = CoverTime;
            }

            public String getTranscodingTime() {
                return TranscodingTime;
            }

            public void setTranscodingTime(String TranscodingTime) {
                this.TranscodingTime = TranscodingTime;
            }

            public String getDomainId() {
                return DomainId;
            }

            public void setDomainId(String DomainId) {
                this.DomainId = DomainId;
            }

            public String getUserCount() {
                return UserCount;
            }

            public void setUserCount(String UserCount) {
                this.UserCount = UserCount;
            }

            public List<?> getList() {
                return list;
            }

            /**
             * Accepts a list of any element type, so the nested array can be stored without a
             * declared element class.
             */
            public void setList(List<?> list) {
                this.list = list;
            }
        }
    }
}
