#!/usr/bin/env bash
# The Android build steps, run by Maven (exec-maven-plugin) before compiling, with the target
# folder as argument: unpacks the AARs that maven-dependency-plugin copied to target/aars,
# makes R and the resource apk with Debian's aapt, the AIDL interfaces' Java with Debian's aidl,
# libJniUtilLib.so with gcc, and Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
main="$base/src/main"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" \
    "$target/generated-sources/aidl" "$target/native" "$target/test-classes/com/android/tools"

# Each AAR's classes.jar goes on the class path (androidx.test's on the tests' only); the res/
# folders are compiled together with the app's.
res_args=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar" classes.jar res)
    case "$name" in
        androidx.test.*) classes="$target/test-aar-classes" ;;
        *) classes="$target/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

aidl --lang=java -I "$main/aidl" -o "$target/generated-sources/aidl" "$main"/aidl/com/baidu/iov/dueros/activate/*.aidl

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libJniUtilLib.so" "$main/jni/JniUtilLib.c"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.baidu.iov.dueros.activate
PROPS
