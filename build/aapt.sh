#!/usr/bin/env bash
# Unpacks the AARs (their classes.jar into the output folder, the class path of both compilers and of the tests),
# then makes R.java for the app and for each AAR's package, and the resources apk that Robolectric reads.
# Usage: build/aapt.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
out=$1; fw=$2
cd "$(dirname "$0")/.."
mkdir -p "$out/classes"
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$f" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    (cd "$out/classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
  fi
done
res=(); pkgs=()
[ -d src/main/res ] && res+=(-S src/main/res)
for aar in "$out"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$extra" -I "$fw" -F "$out/res.apk"
