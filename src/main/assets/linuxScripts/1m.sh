#!/bin/sh
# Every minute (cron): records that the device is alive.
date '+%Y-%m-%d %H:%M:%S' > /mnt/sd/ayt/last_run
