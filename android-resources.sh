#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar onto the class path, then makes R and the resource APK with one aapt call, and
# tells Robolectric where that APK is (test_config.properties).
set -e
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/test-classes/com/android/tools $T/aar-x src/main/assets
res=(); pkgs=()
for aar in $T/aar/*.aar; do
    name=$(basename $aar .aar); d=$T/aar-x/$name
    case $name in androidx.*) out=$T/test-aar-classes;; *) out=$T/classes;; esac
    if [ ! -f $d.done ]; then
        rm -rf $d; unzip -qo $aar -d $d
        [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $out -x 'META-INF/*' || [ $? = 11 ]; }
        touch $d.done
    fi
    [ $out = $T/test-aar-classes ] && continue
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages $extra -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.cyvaro.mb\n' $T/resources.ap_ \
    > $T/test-classes/com/android/tools/test_config.properties
