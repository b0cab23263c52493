#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs, puts their classes on the class path, then runs Debian's aapt to make
# com.bravatix.sv.R, the libraries' R classes and the resources APK that Robolectric reads.
set -euo pipefail
base=$1
target=$2
out=$target/generated-sources/r
mkdir -p "$out" "$target/classes"
res=()
pkgs=()
for aar in "$target"/aar-files/*.aar; do
    d=$target/aar/$(basename "$aar" .aar)/
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$d"res ] || continue
    # aapt 1 reads neither <id name=".."/> in values files nor android:lStar (unknown to the API 29 framework-res.apk)
    find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    # androidx.cardview.R is a file of the project's own sources
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
