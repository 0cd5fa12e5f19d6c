#!/usr/bin/env bash
# Packages src/main/AndroidManifest.xml, src/main/res and src/main/assets with Debian's aapt into
# $1/resources.ap_ for Robolectric. The committed R.java stays the app's R class: every resource that
# res/ defines is pinned to its R.java value through a generated public.xml (and ids.xml), taking the
# names src/main/res defines from a first aapt pass (each must be in R.java). Further arguments (extra -S folders, --extra-packages)
# go to the final pass, whose R classes for other packages land in $1/generated-sources/aapt.
set -eu
out=$1; shift
fw=/usr/share/android-framework-res/framework-res.apk
app_r=src/main/java/com/velrotro/wifidemo/R.java
work=$out/aapt
rm -rf "$work" "$out/generated-sources/aapt"
mkdir -p "$work/pass1" "$work/res/values" "$out/generated-sources/aapt"

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -I $fw -J "$work/pass1"

# "type name" for every resource res/ defines, then "type name value" for every constant of R.java.
awk '/static final class/ { type = $5 } /static final int [A-Za-z_0-9]+=/ && type != "styleable" {
	sub(/=.*/, "", $5); print type "/" $5 }' "$work/pass1/com/velrotro/wifidemo/R.java" | LC_ALL=C sort > "$work/defined"
awk '/static final class/ { type = $5 } /static final int [A-Za-z_0-9]+ =/ {
	v = $7; sub(/;/, "", v); print type "/" $5, v }' $app_r | LC_ALL=C sort > "$work/committed"

# A resource that R.java lacks would take the place of one of its names.
missing=$(LC_ALL=C join -v 1 "$work/defined" "$work/committed")
[ -z "$missing" ] || { echo "aapt.sh: res/ defines names that R.java lacks: $missing" >&2; exit 1; }
LC_ALL=C join "$work/defined" "$work/committed" | awk '{
	split($1, tn, "/"); printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", tn[1], tn[2], $2
	if (tn[1] == "id") printf "\t<item type=\"id\" name=\"%s\"/>\n", tn[2] > "/dev/stderr" }' \
	> "$work/public" 2> "$work/ids"
{ echo "<resources>"; cat "$work/public"; echo "</resources>"; } > "$work/res/values/public.xml"
{ echo "<resources>"; cat "$work/ids"; echo "</resources>"; } > "$work/res/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$work/res" "$@" \
	-A src/main/assets -I $fw -F "$out/resources.ap_" -J "$out/generated-sources/aapt"
# The app's own R is the committed one.
rm -rf "$out/generated-sources/aapt/com/velrotro"
