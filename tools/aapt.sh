#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: unpacks the support AARs (classes into the class
# folders, res for aapt) and runs Debian's aapt to make target/app.ap_ and the R classes.
set -euo pipefail
T=$1; A=$T/aars; cd "$(dirname "$0")/.."
res=(-S src/main/res); pkgs=com.beldaza.reader.core
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
for f in $(find "$A" -name '*.aar' | sort); do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    case "$f" in "$A"/androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m -J "$T/generated-sources/r" -M AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$pkgs" -F "$T/app.ap_"
