package hik.business.pbg.portal.entry;

public final class R {
}
