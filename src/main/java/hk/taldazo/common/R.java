package hk.taldazo.common;

public final class R {
}
