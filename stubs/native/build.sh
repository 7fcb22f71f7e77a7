#!/usr/bin/env bash
# Builds the stand-in for the native library cloudtool (stubs/native/cloudtool.c) into
# target/native/libcloudtool.so, found by tests through -Djava.library.path=target/native.
# Needs gcc, a JDK and Debian's libspeex-dev. Usage: stubs/native/build.sh <basedir>
set -euo pipefail
base=${1:-.}
if [ -z "${JAVA_HOME:-}" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$base/target/native"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$base/target/native/libcloudtool.so" "$base/stubs/native/cloudtool.c" -lspeex
