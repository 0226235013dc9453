#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar: their classes go beside the app's
# (test AARs' apart), and aapt links their res with the app's. Writes the R classes to
# target/generated-sources/r and the resource package to target/resources.ap_.
# Usage: resources.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/aar-test-classes" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/aar-test-classes" "$t/classes" "$t/generated-sources/r"

res=(-S src/main/res)
packages=()
for aar in "$t"/aar/main/*.aar; do
    dir="$t/aar-res/$(basename "$aar" .aar)"
    unzip -qq -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2> /dev/null || [ $? -eq 11 ]
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$t/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know the short <id name="x"/> form.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # The project holds androidx.cardview.R itself.
    [ "$package" = androidx.cardview ] || packages+=("$package")
done

for aar in "$t"/aar/test/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$t/aar-test-classes/classes.jar"
    unzip -qq -o "$t/aar-test-classes/classes.jar" -x 'META-INF/*' -d "$t/aar-test-classes" 2> /dev/null
    rm "$t/aar-test-classes/classes.jar"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
