#!/bin/sh
# Stand-in for the shop's certificate (not available here): makes <targetdir>/shop.p12, the shop server's key store and the app's trust store, naming every host of the hosts file.
set -e
dir="${1:?usage: keystore.sh <targetdir>}"
mkdir -p "$dir"
[ -f "$dir/shop.p12" ] && exit 0
keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$dir/shop.p12" -storepass changeit -keypass changeit -dname CN=shop.example \
    -ext "SAN=dns:shop.example,dns:wac.shop.example,dns:api.shop.example,dns:wac.store.example,dns:static.store-cdn.example,dns:mall.example,dns:wac.mall.example,dns:service.example,dns:api.service.example,dns:wac.example,dns:static.media-host.example,dns:images.example,dns:localhost,ip:127.0.0.1" \
    -noprompt
