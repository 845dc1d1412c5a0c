#!/usr/bin/env bash
set -euo pipefail
: "${TARGET:?}" "${BASEDIR:?}" "${APP_PACKAGE:?}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
FRAMEWORK_API="${FRAMEWORK_API:-29}"
AAPT="${AAPT:-/usr/bin/aapt}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml" RES="$BASEDIR/src/main/res" ASSETS="$BASEDIR/src/main/assets"
GEN="$TARGET/generated-sources/r" OUT="$TARGET/android"
APK="$OUT/resources.ap_"
for f in "$AAPT" "$FRAMEWORK_RES"; do
  [ -e "$f" ] || { echo "missing $f: apt-get install -y aapt android-framework-res" >&2; exit 1; }
done
mkdir -p "$OUT"
for aar in "$TARGET"/aar/*/*.aar; do [ -f "$aar" ] && unzip -qo "$aar" -d "${aar%.aar}"; done
LIBRES=("$TARGET"/aar/main/*/res); [ -d "${LIBRES[0]}" ] || LIBRES=()
# AAR res targets aapt2 + a newer framework; fix what aapt v1 + framework-res 29 reject
for d in "$TARGET"/aar/main/*/res/*-v*; do      # drop values-v31, color-v31, ...
  v="${d##*-v}"; [ -d "$d" ] && [[ "$v" =~ ^[0-9]+$ ]] && (( v > FRAMEWORK_API )) && rm -rf "$d"
done
fw_attrs="$OUT/framework-attrs.txt"
[ -s "$fw_attrs" ] || "$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | sed -nE 's#.*spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+).*#\1#p' | sort -u > "$fw_attrs"
values=$(find "$TARGET"/aar/main -path '*/res/values*/*.xml' 2>/dev/null)
newer_attrs=$(printf '%s\n' "$values" | xargs -r cat | grep -oE '<attr name="android:[A-Za-z0-9_]+"' \
  | sed -E 's#.*android:##; s#"##' | sort -u | comm -23 - "$fw_attrs")
for a in $newer_attrs; do   # e.g. android:lStar -> local attr android_lStar, R field name unchanged
  printf '%s\n' "$values" | xargs -r sed -i "s#<attr name=\"android:$a\"#<attr name=\"android_$a\"#g"
done
macros="$OUT/macros.sed"   # expand aapt2 <macro>s
printf '%s\n' "$values" | xargs -r cat \
  | sed -nE 's#^[[:space:]]*<macro name="([^"]+)">([^<]*)</macro>[[:space:]]*$#\1\t\2#p' \
  | while IFS=$'\t' read -r name value; do
      value=$(printf '%s' "$value" | sed -e 's/[\\&#]/\\&/g')
      printf 's#@macro/%s([^A-Za-z0-9_]|$)#%s\\1#g\n' "$name" "$value"
    done > "$macros"
if [ -s "$macros" ]; then
  for pass in 1 2 3 4; do
    files=$(grep -rlE '@macro/' "${LIBRES[@]}" || true); [ -n "$files" ] || break
    printf '%s\n' "$files" | xargs sed -i -E -f "$macros"
  done
  grep -rlE '<macro ' "${LIBRES[@]}" | xargs -r sed -i -E '/^[[:space:]]*<macro name=.*<\/macro>[[:space:]]*$/d'
fi
printf '%s\n' "$values" | xargs -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g'
extract() { local jar; for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done; return 0; }
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
extract "$TARGET/aar/main" "$TARGET/classes"; extract "$TARGET/aar/test" "$TARGET/test-classes"
res_args=(-S "$RES"); packages=()       # first -S wins: app res first
for d in "$TARGET"/aar/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  [ -d "$d/res" ] && res_args+=(-S "${d%/}/res")
done
mkdir -p "$OUT/ids-res/values"           # every id declared up front (aapt v1 has no forward @id)
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${LIBRES[@]}" "$RES" | sed -E 's#@\+?id/##' | sort -u \
    | sed -E 's#.*#  <item type="id" name="&"/>#'
  for a in $newer_attrs; do echo "  <attr name=\"android_$a\"/>"; done
  echo '</resources>'; } > "$OUT/ids-res/values/ids.xml"
res_args+=(-S "$OUT/ids-res")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=(); [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
rm -rf "$GEN" && mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$extra" -F "$APK"
cfg="$TARGET/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$cfg")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$APK" "$APP_PACKAGE" > "$cfg"
