/*
 * Binds a BestNodeInfo XML root with Simple XML. strict = false skips unknown elements, while
 * Location, required by default, must be present.
 */
package hik.business.ga.message.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BestNodeInfo", strict = false)
public class BestNodeXml {
    @Element(name = "Location")
    public String Location;

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }
}
