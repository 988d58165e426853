/*
 * Maps the distribution platform's XML answer with Simple XML. Unknown elements are skipped at
 * every level, and the lists are read straight from repeated child elements.
 */
package hik.common.hi.core.function.version.distribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Answer of DistributionApi.getAppInfo:
 * Body { Status, Description, Params { AppServerAPIAddr, AppInfo ... } }. Status 200 means found.
 */
@Root(name = "Body", strict = false)
public class DistributionXmlBody {

    /**
     * Required, so an answer without Status fails to parse instead of giving 0.
     */
    @Element(name = "Status")
    public int status;

    @Element(name = "Description", required = false)
    public String description;

    /**
     * Inline means Params elements sit directly under Body with no wrapper. When none are present
     * the list stays null.
     */
    @ElementList(entry = "Params", inline = true, required = false)
    public List<Params> params;

    @Root(name = "Params", strict = false)
    public static class Params {

        @Element(name = "AppServerAPIAddr", required = false)
        public String appServerAPIAddr;

        /**
         * Inline as well: AppInfo elements are direct children of Params, and the list is null
         * when there are none.
         */
        @ElementList(entry = "AppInfo", inline = true, required = false)
        public List<DistributionXmlAppInfo> appInfos;

        @Override
        public String toString() {
            return "Params{appServerAPIAddr=" + appServerAPIAddr + ", appInfos=" + appInfos + "}";
        }
    }

    @Override
    public String toString() {
        return "DistributionXmlBody{status=" + status + ", description=" + description + ", params=" + params + "}";
    }
}
