/*
 * Simple XML mapping for the Body root of the update response: a status code, a description and
 * the nested Params block, with public fields mirrored by getters and setters.
 */
package hik.business.pbg.forest.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets elements not mapped here be skipped instead of failing the parse.
 */
@Root(name = "Body" , strict = false)
public class AppBean{

    @Element(name = "Status")
    public int Status;

    @Element(name = "Description")
    public String Description;

    @Element(name = "Params")
    public ParamsXmlBean Params;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public ParamsXmlBean getParams() {
        return Params;
    }

    public void setParams(ParamsXmlBean params) {
        Params = params;
    }
}
