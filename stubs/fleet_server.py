#!/usr/bin/env python3
"""Stand-in fleet-tracking server for CarGroup: not the real server, a small working replacement.

Serves the app's protocol (see README) on 127.0.0.1 from the seed data in fleet_data.json:
    python3 stubs/fleet_server.py [port]        (default port 8080)
Every answer is one line of JSON. Sessions are named by the cookie the client sends back, or by a
new one given with Set-Cookie at login. Positions cover the day before the server started and keep
coming for online cars; alarms, fences and orders live in memory until the server stops.
"""
import json
import math
import os
import sys
import threading
import time
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

STEP = 300  # seconds between two recorded positions of a car
DAY = 24 * 3600

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'fleet_data.json')) as f:
    DATA = json.load(f)
ACCOUNTS = {a['username']: a for a in DATA['accounts']}
GROUPS = {g['id']: g for g in DATA['groups']}
CARS = {c['carID']: c for c in DATA['cars']}
ALARMS = [dict(a, handled=False, time=time.time() - 60 * a['minutesAgo']) for a in DATA['alarms']]
FENCES = list(DATA['fences'])
ORDERS = []
SESSIONS = {}  # session id -> username
LOCK = threading.Lock()
START = time.time()


def place(car, t):
    """Where a car is at time t: each one drives its own loop of about 7 km around its base, in 20 min."""
    turn = 2 * math.pi * (t % 1200) / 1200 + car['carID']
    return car['la'] + 0.01 * math.sin(turn), car['lo'] + 0.012 * math.cos(turn)


def position(car, t):
    la, lo = place(car, t)
    before_la, before_lo = place(car, t - STEP)
    speed = int(math.hypot(la - before_la, lo - before_lo) * 111000 / STEP * 3.6)
    return {'positionID': car['carID'] * 10 ** 7 + int(t) // 10, 'carID': car['carID'], 'speed': speed,
            'la': int(round(la * 1e6)), 'lo': int(round(lo * 1e6)), 'time': t,
            'gpsTime_str': datetime.fromtimestamp(t).strftime('%Y-%m-%d %H:%M:%S'),
            'direction': str(int(math.degrees(math.atan2(lo - before_lo, la - before_la))) % 360)}


# the day before the start, every STEP seconds; offline cars stopped reporting an hour before it
TRACKS = {c['carID']: [position(c, t) for t in range(int(START - DAY), int(START) + 1, STEP)
                       if c['online'] or t < START - 3600] for c in DATA['cars']}


def latest(car):
    """The car's latest position; an online car reports a new one at most every 10 s."""
    track = TRACKS[car['carID']]
    if car['online'] and time.time() - track[-1]['time'] >= 10:
        track.append(position(car, time.time()))
    return track[-1]


def public(p):
    return {k: v for k, v in p.items() if k != 'time'}


def group_node(gid):
    children = [group_node(g['id']) for g in DATA['groups'] if g['parent'] == gid]
    cars = [{'type': 1, 'objid': c['carID'], 'text': c['carNO'], 'isonline': 1 if c['online'] else 0,
             'leaf': True, 'iconCls': 'icon-car-online' if c['online'] else 'icon-car-offline'}
            for c in DATA['cars'] if c['group'] == gid]
    count = len(cars) + sum(ch['car_count'] for ch in children)
    return {'type': 0, 'objid': gid, 'text_old': GROUPS[gid]['name'], 'car_count': count,
            'iconCls': 'icon-group', 'children': children + cars}


def parse_minute(text):
    return time.mktime(datetime.strptime(text.strip(), '%Y-%m-%d %H:%M').timetuple())


def car_of(value):
    try:
        return CARS.get(int(value))
    except (TypeError, ValueError):
        return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8')).items()}
        cookies = dict(p.strip().split('=', 1) for p in (self.headers.get('Cookie') or '').split(';')
                       if '=' in p)
        self.session = cookies.get('sid')
        self.new_session = None
        if url.path.lstrip('/') not in ('data.aspx', 'datalist.aspx'):
            return self.answer({'success': False, 'msg': 'no such page'}, 404)
        act = getattr(self, 'act_' + query.get('action', ''), None)
        with LOCK:
            body = act(query, form) if act else {'success': False, 'msg': 'unknown action'}
        self.answer(body)

    do_GET = do_POST

    def answer(self, body, status=200):
        data = (body if isinstance(body, str) else json.dumps(body)).encode('utf-8') + b'\n'
        self.send_response(status)
        self.send_header('Content-Type', 'text/plain; charset=utf-8')
        self.send_header('Access-Control-Allow-Origin', '*')
        if self.new_session:
            self.send_header('Set-Cookie', 'sid=%s; path=/' % self.new_session)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def act_test(self, query, form):
        return {'success': True}

    def act_loginapp(self, query, form):
        account = ACCOUNTS.get(form.get('username'))
        if not account or account['userpass'] != form.get('userpass'):
            return {'success': False}
        if not self.session:
            self.session = self.new_session = uuid.uuid4().hex
        SESSIONS[self.session] = account['username']
        user = {k: v for k, v in account.items() if k != 'groups'}
        return {'success': True, 'data': {'userid': account['username'], 'users': [user]}}

    def act_tree_groupcars2(self, query, form):
        account = ACCOUNTS.get(SESSIONS.get(self.session))
        if not account:
            return {'success': False}
        return [group_node(gid) for gid in account['groups']]

    def act_cars_get2(self, query, form):
        car = car_of(query.get('carid'))
        if not car:
            return {'success': False}
        return {'success': True, 'data': {k: car[k] for k in ('carID', 'carNO', 'machineNO')}}

    def act_querygpsdata2(self, query, form):
        car = car_of(form.get('carid'))
        if not car:
            return {'success': False}
        return {'success': True, 'data': [public(latest(car))]}

    def act_querygpshistorydata2(self, query, form):
        car = car_of(form.get('carid'))
        try:
            start, end = parse_minute(form['timeStart']), parse_minute(form['endTime'])
        except (KeyError, ValueError):
            return {'success': False}
        if not car:
            return {'success': False}
        latest(car)
        return {'success': True, 'data': [public(p) for p in TRACKS[car['carID']]
                                          if start <= p['time'] < end + 60]}

    def act_querygpsdata(self, query, form):
        car = car_of(form.get('carid'))
        if not car:
            return {'success': False}
        # gpsTime goes out in the server's raw date form, which the app strips
        items = ['{"alarmID":%d,"carID":%d,"alarm":%s,"gpsTime":new UtcDate(%d)}'
                 % (a['alarmID'], a['carID'], json.dumps(a['alarm']), int(a['time'] * 1000))
                 for a in ALARMS if a['carID'] == car['carID'] and not a['handled']]
        return '{"success":true,"alarmlist":[%s]}' % ','.join(items)

    def act_alarm_handle(self, query, form):
        ids = {i.strip() for i in form.get('alarmid', '').split(',') if i.strip()}
        found = [a for a in ALARMS if str(a['alarmID']) in ids]
        for a in found:
            a['handled'] = True
        return {'success': bool(found)}

    def act_order_send(self, query, form):
        car = car_of(form.get('carid'))
        if not car or 'cmd' not in form:
            return {'success': False}
        order = {k: form.get(k) for k in ('username', 'carid', 'cmd', 'value', 'msg')}
        ORDERS.append(order)
        print('order: car %s cmd %s value %s msg %s (from %s)' % (
            order['carid'], order['cmd'], order['value'], order['msg'], order['username']), flush=True)
        return {'success': True}

    def act_getfence(self, query, form):
        return {'success': True, 'data': [f for f in FENCES if f['username'] == form.get('username')]}

    def act_addfence(self, query, form):
        try:
            fence = {'username': form['username'], 'carID': int(form['carid']),
                     'AREANAME': form['AREANAME'], 'LATLT': float(form['LATLT']),
                     'LONLT': float(form['LONLT']), 'LONRB': float(form['LONRB']),
                     'IOTYPE': int(form['IOTYPE'])}
        except (KeyError, ValueError):
            return {'success': False}
        if fence['username'] not in ACCOUNTS or fence['carID'] not in CARS or not fence['AREANAME']:
            return {'success': False}
        FENCES.append(fence)
        return {'success': True}


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('fleet stand-in server on http://127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
