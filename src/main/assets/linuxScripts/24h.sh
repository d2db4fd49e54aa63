#!/bin/sh
# Once a day (cron): rotates the log.
logrotate /etc/logrotate.d/ayt_logrotate
