#!/usr/bin/env bash
# Local RabbitMQ (Debian rabbitmq-server) for the live feed: install / start / wait / configure / stop.
# Idempotent, run as root. usage: mq.sh start|stop|status
set -euo pipefail
MQ_USER=admin MQ_PASS=YOUR_MQ_PASSWORD MQ_VHOST=/jinan   # BaseConfig.MQ
PIDFILE=/var/lib/rabbitmq/mnesia/rabbit@localhost.pid

mq_install() {
  command -v rabbitmq-server >/dev/null 2>&1 && return 0
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq rabbitmq-server >/dev/null
}

mq_config() {
  # fixed node name; AMQP, epmd and distribution on loopback only
  cat > /etc/rabbitmq/rabbitmq-env.conf <<'CONF'
NODENAME=rabbit@localhost
NODE_IP_ADDRESS=127.0.0.1
NODE_PORT=5672
export ERL_EPMD_ADDRESS=127.0.0.1
SERVER_ADDITIONAL_ERL_ARGS="-kernel inet_dist_use_interface {127,0,0,1}"
CONF
}

mq_running() { rabbitmqctl -q status >/dev/null 2>&1; }

mq_start() {
  mq_install
  mq_config
  if mq_running; then echo "rabbitmq already running"; else
    rm -f "$PIDFILE"                     # a stale one makes 'wait' give up at once
    rabbitmq-server -detached            # returns at once, rc 0 even if the boot fails
    if ! rabbitmqctl -q wait "$PIDFILE" --timeout 120; then
      echo "rabbitmq did not start; log tail:" >&2
      tail -n 40 /var/log/rabbitmq/rabbit@localhost.log >&2 || true
      return 1
    fi
  fi
  rabbitmqctl -q add_vhost "$MQ_VHOST" 2>/dev/null || true
  rabbitmqctl -q add_user "$MQ_USER" "$MQ_PASS" 2>/dev/null \
    || rabbitmqctl -q change_password "$MQ_USER" "$MQ_PASS"
  rabbitmqctl -q set_permissions -p "$MQ_VHOST" "$MQ_USER" '.*' '.*' '.*'
}

mq_stop() {
  if mq_running; then rabbitmqctl -q shutdown >/dev/null; fi
  epmd -kill >/dev/null 2>&1 || true
}

case "${1:-}" in
  start) mq_start ;;
  stop) mq_stop ;;
  status) mq_running && echo running || echo stopped ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
