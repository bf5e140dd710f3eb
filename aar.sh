#!/bin/sh
# Unpacks the AARs into target/classes and has aapt make R (target/gen) and target/res.ap_.
set -e
cd target
rm -rf aar gen
mkdir -p aar gen classes
res=""
pkgs=""
for f in dependency/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages "${pkgs#:}" -F res.ap_
