#!/usr/bin/env bash
# Builds the stand-ins for the app's native libraries (stubs/native/*.c) into target/native as JNI shared
# libraries for this machine: libChangkaNative.so and libaac-encoder.so.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
os="$(uname -s | tr '[:upper:]' '[:lower:]')"
mkdir -p target/native
for src in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/$os" -o "target/native/lib$(basename "$src" .c).so" "$src" -lpthread
done
