#!/bin/sh
# Links the app's resources with those of the unpacked AARs through Debian's aapt (aapt 1):
# writes R.java for the app and every library package, the resource APK that Robolectric reads,
# and the test config that points Robolectric at it. Run by Maven at initialize; $1 = target dir.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work="$target/aar-res"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=""
packages=""
for aar in "$target"/aars/*/; do
    name=$(basename "$aar")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages${packages:+:}$package"
    [ -d "$aar/res" ] || continue
    cp -r "$aar/res" "$work/$name"
    # What aapt 1 can't read in the libraries' resources
    find "$work/$name" -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' \
        -e 's#<attr name="android:lStar"\s*/>##g' \
        -e 's#"@id/#"@+id/#g' {} +
    res_args="$res_args -S $work/$name"
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res_args \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"

# androidx.core reads ColorStateListItem_android_lStar on API 31+; the API 29 framework has no lStar
find "$target/generated-sources/r" -name R.java -exec sed -i \
    's#^\(\s*\)public static final int ColorStateListItem_lStar=\([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar=\2;#' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=at.chaos.cashboxsystem
EOF
