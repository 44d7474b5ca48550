#!/usr/bin/env bash
# Android part of the Maven build (no Android SDK here): unpacks the AARs' classes into target/classes,
# makes R classes and the binary resources with Debian's aapt, gathers the sources both compilers read
# (src/main/java and stubs/java, less build/excludes.txt) and writes Robolectric's test_config.properties.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
T="${TARGET:-$ROOT/target}"
PKG="${APP_PACKAGE:-com.jalnemex.traveloracle}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "prepare.sh: needs aapt, android-framework-res and unzip (apt-get install them as root)" >&2; exit 1
  fi
fi

A="$T/android"
rm -rf "$A/aar" "$A/res" "$A/assets" "$T/generated-sources/aapt" "$T/sources"
mkdir -p "$A/aar" "$A/res" "$A/assets" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" \
         "$T/generated-test-resources/android/com/android/tools" "$T/sources"

IFS=':' read -r -a MAIN <<< "$(cat "$A/aars-main.txt")"
IFS=':' read -r -a TEST <<< "$(cat "$A/aars-test.txt")"

RES_ARGS=()
PACKAGES=()
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$A/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$A/assets/"
  # the old support AARs give Glide 3 its classes only
  case "$aar" in */com/android/support/*|*/android/arch/*) continue;; esac
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    r="$A/res/$name"
    cp -r "$dir/res" "$r"
    # aapt v1 reads the aapt2-era library resources after three rewrites
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$r")
  fi
done

for aar in "${TEST[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$A/aars-main.txt"):" in *":$aar:"*) continue;; esac
  dir="$A/aar/test-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/test-classes" -x 'META-INF/*' 2>/dev/null || true
done

[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$A/assets/"

APP_RES=()
[ -d "$ROOT/src/main/res" ] && APP_RES=(-S "$ROOT/src/main/res")
EXTRA="$(printf '%s\n' "${PACKAGES[@]}" | grep -vx "$PKG" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" \
  -A "$A/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/aapt" \
  --custom-package "$PKG" \
  --extra-packages "$EXTRA" \
  -F "$A/resources.ap_"

# the sources: everything of src/main/java and stubs/java but the files build/excludes.txt names
cp -r "$ROOT/src/main/java/." "$T/sources/"
[ -d "$ROOT/stubs/java" ] && cp -r "$ROOT/stubs/java/." "$T/sources/"
grep -v '^\s*\(#\|$\)' "$ROOT/build/excludes.txt" | while read -r f; do rm -f "$T/sources/$f"; done

cat > "$T/generated-test-resources/android/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$PKG
PROPS

# the offline translator's native library: a stand-in built from stubs/native into target/native,
# surefire's java.library.path
JDK="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libl7x2.so" "$ROOT/stubs/native/l7x2.c" -lpthread
