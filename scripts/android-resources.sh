#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes where
# javac/kotlinc/surefire see them, gathers the app's sources (src/main/java and
# stubs/, less the left-out list; likewise the tests) and links the resources with Debian's aapt2:
# R.java for the app and every library package with resources, and the
# resource apk that Robolectric reads. aapt2 keeps the attr ids pinned in
# res/values/public.xml (aapt v1 cannot place attrs at 0x7f04....).
# Args: <basedir> <build dir> <framework-res.apk> [left-out source paths, space separated]
set -euo pipefail
BASE="$1"; BUILD="$2"; FW="$3"; LEFT_OUT="${4:-}"
APP_PKG=com.normetro.free

if ! command -v aapt2 >/dev/null 2>&1 || ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  echo "[resources] installing aapt and android-framework-res" >&2
  SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
  $SUDO apt-get update -qq >&2
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res >&2
fi

GEN="$BUILD/generated-sources/r"; SRC="$BUILD/generated-sources/app"; AAR="$BUILD/aar"; OUT="$BUILD/aapt"
rm -rf "$GEN" "$SRC" "$OUT" "$AAR"; mkdir -p "$GEN" "$SRC" "$OUT/flat" "$AAR" "$BUILD/classes"

# 1. the sources that compile: src/main/java and stubs/, less the left-out list
cp -r "$BASE/src/main/java/." "$SRC/"
[ -d "$BASE/stubs" ] && find "$BASE/stubs" -name '*.java' -o -name '*.kt' | while read -r f; do
  rel="${f#$BASE/stubs/}"; mkdir -p "$SRC/$(dirname "$rel")"; cp "$f" "$SRC/$rel"; done
TSRC="$BUILD/generated-test-sources/app"; rm -rf "$TSRC"; mkdir -p "$TSRC"
for d in java kotlin; do [ -d "$BASE/src/test/$d" ] && cp -r "$BASE/src/test/$d/." "$TSRC/"; done
for f in $LEFT_OUT; do rm -f "$SRC/${f#src/main/java/}" "$TSRC/${f#src/test/*/}"; done

# 2. unpack each AAR into target/aar/<name>; its classes (test-only AARs too) into target/classes:
#    kotlinc cannot resolve nested classes (Foo$Bar) found in its own -d directory.
unpack() { # <aar>
  local a="$1" dir="$AAR/$(basename "$1" .aar)"
  mkdir -p "$dir"; (cd "$dir" && jar xf "$a")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$BUILD/classes" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
  done
  return 0
}
for a in "$BUILD"/aars/main/*.aar "$BUILD"/aars/test/*.aar; do [ -f "$a" ] && unpack "$a"; done

# 3. shim "android" package with the framework attrs newer than framework-res.apk (API 29)
#    that the AARs use, at their real ids, so the styleables match Robolectric's SDK
mkdir -p "$OUT/shim/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$OUT/shim/AndroidManifest.xml"
cat > "$OUT/shim/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$OUT/shim/AndroidManifest.xml" -S "$OUT/shim/res" -F "$OUT/framework-shim.apk" 2>/dev/null

# 4. compile each AAR's res/ and the app's res/, then link (the app last, so it wins)
OVERLAYS=(); PKGS=()
for d in "$AAR"/*/; do
  [ -d "$d/res" ] || continue
  n=$(basename "$d")
  aapt2 compile --dir "$d/res" -o "$OUT/flat/$n.zip"
  OVERLAYS+=(-R "$OUT/flat/$n.zip")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
done
aapt2 compile --dir "$BASE/src/main/res" -o "$OUT/flat/app.zip"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

aapt2 link --auto-add-overlay --no-version-vectors \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" -I "$OUT/framework-shim.apk" \
  "${OVERLAYS[@]}" -R "$OUT/flat/app.zip" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" --java "$GEN" -o "$OUT/resources.ap_" 2> "$OUT/aapt.log" || { cat "$OUT/aapt.log" >&2; exit 1; }
grep -v 'warn:' "$OUT/aapt.log" >&2 || true
echo "[resources] R classes for $APP_PKG and ${#PKGS[@]} library packages" >&2
