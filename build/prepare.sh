#!/bin/sh
# Unpacks the AARs that Maven copied (their classes go where javac and surefire see them), then compiles the
# app's, the stand-ins' and the AARs' resources with Debian's aapt into R.java (one R for the app and one for
# each library package) and a resource apk, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
top=$(pwd)
mkdir -p target/aars target/classes target/generated-sources/r target/test-classes/com/android/tools
for f in target/aar-files/*.aar; do
    d=target/aars/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && (cd "$d" && jar xf "$top/$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd target/classes && jar xf "$top/$j")
    done
done
rm -rf target/classes/META-INF
res="-S src/main/res -S stubs/res"
pkgs=""
for d in target/aars/*; do
    # The support-library AARs are there only for Glide 3's class checks; their res clash with androidx's.
    case "$d" in */support-*) continue ;; esac
    [ -d "$d/res" ] || continue
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "${pkgs#:}" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.cs.kujiangapp
PROPS
