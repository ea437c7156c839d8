#!/bin/sh
# Starts prosody in the background with the tests' own config (prosody.cfg.lua beside this script)
# and creates the test users.
# Usage: start.sh DIR PORT [user:password ...]   (DIR: data, pid and log; stop: kill "$(cat DIR/prosody.pid)")
set -e
DIR=$1; PORT=$2; shift 2
mkdir -p "$DIR/data" "$DIR/certs"
cp "$(dirname "$0")/prosody.cfg.lua" "$DIR/prosody.cfg.lua"
export SFSHARE_XMPP_DIR="$DIR" SFSHARE_XMPP_PORT="$PORT"
# as root prosodyctl switches to the prosody user, which must own the folder
if [ "$(id -u)" = 0 ]; then chown -R prosody:prosody "$DIR"; fi
CTL="prosodyctl --config $DIR/prosody.cfg.lua"
for u in "$@"; do
	$CTL register "${u%%:*}" localhost "${u#*:}"
done
$CTL start
