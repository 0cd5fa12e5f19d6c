#!/usr/bin/env bash
# Unpacks each AAR in $1 and extracts its classes.jar into the class folder $2 (Maven puts no AAR on a
# class path). The AAR's res/ stays in $1/<name>/res for aapt.
set -eu
mkdir -p "$2"
for aar in "$1"/*.aar; do
	[ -e "$aar" ] || continue
	dir=${aar%.aar}
	rm -rf "$dir"; mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	[ -f "$dir/classes.jar" ] && (cd "$2" && jar xf "$dir/classes.jar")
done
