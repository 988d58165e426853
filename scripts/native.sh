#!/bin/bash
# Builds the native stand-ins in stubs/native into target/native with gcc: libDHEncryptUtils.so
# (JNI, the encryption library hik.common.isms.dhiphone.ISMSEncryptUtils loads) and the empty
# libssl.so, libcrypto.so and libhpr.so. JNI headers come from the JDK (JAVA_HOME, else the JDK
# that javac belongs to). Put target/native on java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
out=target/native
mkdir -p $out
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o $out/libDHEncryptUtils.so stubs/native/DHEncryptUtils.c
for lib in ssl crypto hpr; do
  gcc -shared -fPIC -o $out/lib$lib.so stubs/native/empty.c
done
