#!/usr/bin/env python3
"""Stand-in for the app's trip server (the .../DriverLogin/<Name> endpoints), which can't be had here.

Start it with `python3 stubs/tripserver.py [port]` (8089 by default). It listens on 127.0.0.1 as the
target of the app's proxy setting, so each request line carries the app's full URL; it tells the
endpoints apart by the name after DriverLogin/. Its state starts from seed.json beside it and lives
in memory; it prints one line for each request and what it changed.
"""
import html
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as seed:
    DATA = json.load(seed)
DRIVERS = DATA["drivers"]
TRIPS = {trip["TripNo"]: trip for trip in DATA["trips"]}
ARRIVALS = []
LOCK = threading.Lock()

# A stop's step: the flag that must be open now, and the flag that it opens next.
STEPS = {"3": ("tripstart", "reached"), "4": ("reached", "load"), "1": ("load", "unload"),
         "5": ("unload", "pod"), "6": ("pod", None)}

for trip in TRIPS.values():
    trip.setdefault("track", [])
    trip.setdefault("restraint", {"checked": False, "remarks": ""})
    for stop in trip["stops"]:
        finished = stop.setdefault("TripStatus", 0) == 4
        for flag in ("reached", "load", "unload", "pod"):
            stop.setdefault(flag, 0)
        stop.setdefault("tripstart", 0 if finished else 1)
        stop["location"] = 1
        for item in stop["TripsList"]:
            item["TripNo"] = trip["TripNo"]


def driver(driver_id):
    return next((d for d in DRIVERS if d["DriverId"] == driver_id), None)


def trip_list(trips):
    rows = [{"TripNo": t["TripNo"], "DriverName": driver(t["DriverId"])["DriverName"], "TruckNo": t["TruckNo"],
             "TripDate": t["TripDate"], "DN": t["DN"]} for t in trips]
    if not rows:
        return {"result": "0", "message": "No trips"}, ""
    return {"result": "1", "Trips": rows}, ""


def own_trips(state):
    return lambda f: trip_list(t for t in TRIPS.values() if t["state"] == state and t["DriverId"] == f.get("DriverId"))


def load_restraint_trips(f):
    everyone = f.get("DriverType") == "2"
    return trip_list(t for t in TRIPS.values() if t["state"] == "accepted" and not t["restraint"]["checked"]
                     and (everyone or t["DriverId"] == f.get("DriverId")))


def sign_in(f):
    d = next((d for d in DRIVERS if d["mobile"] == f.get("mobile") and d["password"] == f.get("password")), None)
    if d is None:
        return {"result": "0", "message": "Invalid mobile number or password"}, ""
    return dict({"result": "1"}, **{k: d[k] for k in ("DriverId", "DriverName", "Email", "DriverType")}), ""


def accept_trip(f):
    trip_no = f.get("TripNo") or f.get("jobid_trip")
    trip = TRIPS.get(trip_no)
    if trip is None:
        return {"result": "0", "status": "0"}, ""
    trip["state"] = "accepted"
    return {"result": "1", "status": "1"}, "trip %s accepted" % trip_no


def trip_details(f):
    trip = TRIPS.get(f.get("TripNo"))
    if trip is None:
        return {"result": "0", "message": "No such trip"}, ""
    details = dict(trip["details"], TripNo=trip["TripNo"], TruckNo=trip["TruckNo"], TripDate=trip["TripDate"],
                   DriverName=driver(trip["DriverId"])["DriverName"])
    stops = [{k: v for k, v in stop.items() if k != "ImageFile"} for stop in trip["stops"]]
    return {"result": "1", "Trips": stops, "Tripsdetails": [details]}, ""


def find_stop(jobid):
    for trip in TRIPS.values():
        for stop in trip["stops"]:
            if stop["jobid"] == jobid:
                return trip, stop
    return None, None


def stop_step(f):
    trip, stop = find_stop(f.get("jobid"))
    step = STEPS.get(f.get("Status"))
    if stop is None or step is None or stop[step[0]] != 1:
        return {"result": "0", "message": "That step is not open"}, ""
    stop[step[0]] = 0
    if step[1]:
        stop[step[1]] = 1
        stop["TripStatus"] = 1
        return {"result": "1"}, "stop %s: %s done, %s open" % (stop["jobid"], step[0], step[1])
    stop["ImageFile"] = f.get("ImageFile", "")
    stop["TripStatus"] = 4
    change = "stop %s finished with %d image(s)" % (stop["jobid"], len(stop["ImageFile"].split(",")))
    if all(s["TripStatus"] == 4 for s in trip["stops"]):
        trip["state"] = "completed"
        change += "; trip %s completed" % trip["TripNo"]
    return {"result": "1"}, change


def location_update(f):
    trip, stop = find_stop(f.get("jobid"))
    if stop is None:
        return {"result": "0"}, ""
    stop["latitude"], stop["longitude"] = f.get("Latitude", ""), f.get("Longitude", "")
    return {"result": "1"}, "stop %s at %s,%s" % (stop["jobid"], stop["latitude"], stop["longitude"])


def gps_point(f):
    trip = TRIPS.get(f.get("TripNo"))
    if trip is None:
        return {"result": "0"}, ""
    trip["track"].append({k: f.get(k) for k in ("Latitude", "Longitude", "GPSDateTime", "DriverId")})
    return {"result": "1"}, "trip %s track has %d point(s)" % (trip["TripNo"], len(trip["track"]))


def arrival(f):
    ARRIVALS.append({k: f.get(k) for k in ("DCID", "Latitude", "Longitude", "DriverId", "driver_Arrivel_status")})
    return {"result": "1"}, "driver %s arrival at %s recorded" % (f.get("DriverId"), f.get("DCID"))


ENDPOINTS = {
    "GetDriverLoginDetail": sign_in,
    "PendingTrips": own_trips("pending"),
    "AcceptedTrips": own_trips("accepted"),
    "AcceptedTripsForLoadRestraint": load_restraint_trips,
    "CompletedTrips": own_trips("completed"),
    "SetTripAccepted": accept_trip,
    "GetTripList": trip_details,
    "SetStatusForTrip": stop_step,
    "SetLocationUpdate": location_update,
    "SetTripGPS": gps_point,
    "SetTripStatusTable": arrival,
}


def load_restraint_page(query, form):
    trip = TRIPS.get(query.get("TripNo"))
    if trip is None:
        return "<p>No such trip</p>", ""
    change, note = "", ""
    if form is not None:
        if form.get("restraint"):
            trip["restraint"] = {"checked": True, "remarks": form.get("remarks", "")}
            change, note = "trip %s load restraint checked" % trip["TripNo"], "<p>Saved.</p>"
        else:
            note = "<p>Tick the box to confirm the load restraint.</p>"
    d = trip["details"]
    rows = "".join("<tr><th>%s</th><td>%s</td></tr>" % (html.escape(k), html.escape(str(v))) for k, v in
                   (("Trip", trip["TripNo"]), ("Truck", trip["TruckNo"]), ("Date", trip["TripDate"]),
                    ("Pack type", d["PackType"]), ("Gross weight", d["GrossWeight"])))
    checked = " checked" if trip["restraint"]["checked"] else ""
    page = ("<html><body><h3>Load restraint</h3>%s<table>%s</table>"
            "<form method=\"post\" action=\"LoadRestraint?TripNo=%s&amp;DriverId=%s\">"
            "<label><input type=\"checkbox\" name=\"restraint\" value=\"1\"%s> Load restraint checked</label><br>"
            "<textarea name=\"remarks\">%s</textarea><br><input type=\"submit\" value=\"Save\"></form></body></html>"
            % (note, rows, html.escape(trip["TripNo"]), html.escape(query.get("DriverId", "")), checked,
               html.escape(trip["restraint"]["remarks"])))
    return page, change


class Handler(BaseHTTPRequestHandler):
    def answer(self, form):
        url = urlsplit(self.path)
        name = url.path.rsplit("DriverLogin/", 1)[-1]
        with LOCK:
            if name == "LoadRestraint":
                query = {k: v[0] for k, v in parse_qs(url.query).items()}
                body, change = load_restraint_page(query, form)
                kind = "text/html"
            elif name in ENDPOINTS:
                answer, change = ENDPOINTS[name](form or {})
                body, kind = json.dumps(answer), "application/json"
            else:
                body, change, kind = json.dumps({"result": "0", "message": "Unknown endpoint"}), "", "application/json"
        shown = {k: (v if len(v) < 40 else "<%d chars>" % len(v)) for k, v in (form or {}).items()}
        print("%s %s %s -> %s" % (self.command, name, shown, change or "no change"), flush=True)
        data = body.encode("utf-8")
        self.send_response(200 if name == "LoadRestraint" or name in ENDPOINTS else 404)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer(None)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        self.answer({k: v[0] for k, v in form.items()})

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print("trip server stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
