#!/usr/bin/env bash
# Unpacks each AAR in $1 whose file name matches one of the patterns $3... and extracts its classes.jar
# into the class folder $2 (Maven puts no AAR on a class path). The AAR's res/ stays in $1/<name>/res for aapt.
set -eu
dir=$1; out=$2; shift 2
mkdir -p "$out"
for pattern in "$@"; do
	for aar in "$dir"/$pattern.aar; do
		[ -e "$aar" ] || continue
		unpacked=${aar%.aar}
		rm -rf "$unpacked"; mkdir -p "$unpacked"
		(cd "$unpacked" && jar xf "$aar")
		[ -f "$unpacked/classes.jar" ] && (cd "$out" && jar xf "$unpacked/classes.jar")
	done
done
