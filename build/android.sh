#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied on its class paths (target/classes, and
# target/test-aar-classes for the test-scope ones) and makes R and the resource package with aapt.
set -euo pipefail
target=$1
app=$(dirname "$0")/..
res=()
packages=()
rm -rf "$target/aar"
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    classes="$target/classes"
    case "$aar" in "$target"/test-aars/*) classes="$target/test-aar-classes" ;; esac
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ "$classes" = "$target/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
