-- Prosody config of the tests' own: one virtual host "localhost" on loopback, a port of its own,
-- no TLS, plain passwords, in-band registration (the app's XmppManager registers its user).
-- start.sh sets SFSHARE_XMPP_DIR (data, pid, log) and SFSHARE_XMPP_PORT.
local dir = ENV_SFSHARE_XMPP_DIR or "/tmp/sfshare-xmpp"

data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
plugin_paths = {}

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_SFSHARE_XMPP_PORT or "15222") }
c2s_direct_tls_ports = {}
http_ports = {}
https_ports = {}

modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping", "posix" }
modules_disabled = { "s2s", "tls" }

authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
registration_whitelist = { "127.0.0.1" }
min_seconds_between_registrations = 0

VirtualHost "localhost"
