/*
 * Stand-in for the vendor's libssl.so, libcrypto.so and libhpr.so, which
 * hik.common.isms.dhiphone.ISMSEncryptUtils loads after libDHEncryptUtils.so. Nothing in the
 * app calls into them, so each is built from this empty unit.
 */
typedef int empty_library;
