#!/usr/bin/env bash
# Unpacks the AARs, links res/ with their resources into R classes and a resource APK for Robolectric,
# and writes BuildConfig as Gradle would. Arguments: the server's base URL, the debug flag.
set -e
t=target
mkdir -p $t/generated-sources/r/com/renvivia $t/classes/com/android/tools
S=(-S src/main/res); P=()
for a in $t/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  if [ -s $d/R.txt ]; then
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    [ -d $d/res ] && S+=(-S $d/res)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $t/resources.ap_
# src/main/java/com/renvivia/Manifest.java already holds the permission class aapt writes.
rm -f $t/generated-sources/r/com/renvivia/Manifest.java
cat > $t/generated-sources/r/com/renvivia/BuildConfig.java <<J
package com.renvivia;

public final class BuildConfig {
    public static final boolean DEBUG_MODE = ${2:-true};
    public static final String SERVER_URL = "${1:-http://127.0.0.1:8765/}";
}
J
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.renvivia
P
