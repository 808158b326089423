#!/bin/bash
# Maven puts no AAR on a class path: unpack each AAR's classes.jar into the output directory
# (the test-only ones into the test output directory), then let Debian's aapt make R for the app
# and for every library with resources, and the resource package Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
rm -rf $T/aar-res && mkdir -p $T/aar-res

unpack() { # aar, classes dir
    local jar
    jar=$(mktemp)
    if unzip -p "$1" classes.jar > "$jar" 2>/dev/null && [ -s "$jar" ]; then
        unzip -qo "$jar" -d "$2"
    fi
    rm -f "$jar"
}

res_args=()
packages=()
for aar in $T/aars/main/*.aar; do
    unpack "$aar" $T/classes
    name=$(basename "$aar" .aar)
    if unzip -l "$aar" 'res/*' 2>/dev/null | grep -q 'res/.*/'; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d $T/aar-res/$name
        res_args+=(-S $T/aar-res/$name/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$name/AndroidManifest.xml | head -1)")
    fi
done
for aar in $T/aars/test/*.aar; do
    unpack "$aar" $T/test-classes
done

# Debian's aapt is older than the AARs: it knows neither <id name=.../> in values nor the API 31
# attribute android:lStar.
if [ ${#res_args[@]} -gt 0 ]; then
    find $T/aar-res -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e '/android:lStar/d' {} +
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_

# What the Android build also makes: the app's BuildConfig (Native.isDebug reads DEBUG); a
# development build unless -Dandroid.debug=false is given.
mkdir -p $T/generated-sources/r/com/puzzlegame/fruitcraft2
cat > $T/generated-sources/r/com/puzzlegame/fruitcraft2/BuildConfig.java <<JAVA
package com.puzzlegame.fruitcraft2;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("${ANDROID_DEBUG:-true}");
}
JAVA
