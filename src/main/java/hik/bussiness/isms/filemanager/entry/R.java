package hik.bussiness.isms.filemanager.entry;

public final class R {
}
