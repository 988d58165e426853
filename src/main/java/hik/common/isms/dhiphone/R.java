package hik.common.isms.dhiphone;

public final class R {
}
