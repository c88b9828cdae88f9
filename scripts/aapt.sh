#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (and target/test-aars) onto the class path,
# and runs Debian's aapt to make R for the app and each library plus the resources apk and the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
unpack() { # aar dir, classes dir
  for aar in "$t/$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" = test-aars ] && [ -e "$t/aars/$(basename "$aar")" ] && continue
    d=$t/$1-x/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack aars "$t/classes"
unpack test-aars "$t/test-classes"
own=$(grep -rhoE '^package [a-z.]+' src/main/java --include=R.java | awk '{print $2}' | sort -u)
res=(); pkgs=()
for d in "$t"/aars-x/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ "$p" != com.melmeza.quinnaudiorecorder ] && ! grep -qx "$p" <<<"$own"; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$t/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.melmeza.quinnaudiorecorder
P
