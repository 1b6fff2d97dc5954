-- Seed of the office map and company location calls (stubs/server/standin/Maps.java).
-- A company's location as the app posted it (nsr_post_com_lnglat); one row per company.

CREATE TABLE company_locations (company_id INT PRIMARY KEY, lng VARCHAR, lat VARCHAR,
  uid VARCHAR, posted TIMESTAMP);
INSERT INTO company_locations (company_id, lng, lat, uid, posted) VALUES
 (2, '117.021500', '36.671200', '0', TIMESTAMP '2026-11-20 15:00:00');
