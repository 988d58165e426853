package hik.common.hi.framework;

public final class R {
}
