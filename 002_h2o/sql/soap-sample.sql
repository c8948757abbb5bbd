-- Rows the SOAP client programs of api/soap expect: their project ids, user names, passwords and
-- rotisserie names are fixed in their main methods. Rows that exist are kept.
--   psql -h localhost -p 5434 -U h2o -d h2o -f sql/soap-sample.sql      (password h2o)
-- foo1/foo1 leads projects 148 and 150; jdoe/foobar leads project 1; foo3 is a remote user of
-- project 148 (JoinRotisserieTest joins it to "foo1 test rotisserie"); "Sample Rotisserie for
-- Jane" in project 1 holds one post (RotisserieTest). md5_password is User.setPassword's digest:
-- MD5 in hex, each byte without its leading zero.

insert into users (name, md5_password, registration_date, timezone, email, first_name, last_name, real_name_visibility)
  values ('foo1', '299abe4a5a79e6a59fdd251b19d78bb', 0, 'US/Eastern', 'foo1@localhost', 'Foo', 'One', 1),
         ('jdoe', '3858f62230ac3c915f30c664312c63f', 0, 'US/Eastern', 'jdoe@localhost', 'Jane', 'Doe', 1)
  on conflict do nothing;

insert into projects (projects_id, name, start_date, owner_users_id, rotisserie_visibility, board_visibility,
                      project_registration, rotisserie_invitation_policy, license)
  select p.id, 'SOAP sample ' || p.id, 0, u.users_id, 2, 2, 3, 1, 'Copyright'
  from (values (1, 'jdoe'), (148, 'foo1'), (150, 'foo1')) p(id, leader) join users u on u.lower_name = p.leader
  on conflict do nothing;
select setval('projects_seq', (select max(projects_id) from projects));

insert into projects_users_leader_map
  select p.id, u.users_id
  from (values (1, 'jdoe'), (148, 'foo1'), (150, 'foo1')) p(id, leader) join users u on u.lower_name = p.leader
  where not exists (select 1 from projects_users_leader_map m where m.projects_id = p.id and m.users_id = u.users_id);

insert into users (name, md5_password, registration_date, timezone, email, real_name_visibility,
                   rotisserie_action_alert, invitation_alert, namespace_projects_id)
  values ('foo3', 'd41d8cd98f0b24e980998ecf8427e', 0, 'US/Pacific', 'foo3@mail.example', 3, true, true, 148)
  on conflict do nothing;

-- A topic, a rotisserie starting tomorrow and its first round (due two days later) in projects 148 and 1.
insert into topics (name, start_date, projects_id)
  values ('SOAP sample topic', 0, 148), ('SOAP sample topic', 0, 1)
  on conflict do nothing;
insert into rotisseries (name, start_date, topics_id)
  select r.name, (extract(epoch from now()) * 1000)::int8 + 86400000, t.topics_id
  from (values ('foo1 test rotisserie', 148), ('Sample Rotisserie for Jane', 1)) r(name, project)
  join topics t on t.projects_id = r.project and t.lower_name = 'soap sample topic'
  on conflict do nothing;
insert into rounds (rotisseries_id, round_order, due_date, use_grace_period, routing_method, maximum_post_length, minimum_post_length)
  select r.rotisseries_id, 0, r.start_date + 2 * 86400000, true, 1, 0, 0
  from rotisseries r join topics t on t.topics_id = r.topics_id
  where r.lower_name in ('foo1 test rotisserie', 'sample rotisserie for jane') and t.lower_name = 'soap sample topic'
    and not exists (select 1 from rounds n where n.rotisseries_id = r.rotisseries_id);
insert into rounds_projects_recipient_map
  select n.rounds_id, t.projects_id
  from rounds n join rotisseries r on r.rotisseries_id = n.rotisseries_id join topics t on t.topics_id = r.topics_id
  where r.lower_name in ('foo1 test rotisserie', 'sample rotisserie for jane') and t.lower_name = 'soap sample topic'
    and not exists (select 1 from rounds_projects_recipient_map m where m.rounds_id = n.rounds_id);
insert into posts (users_id, rounds_id, title, body, submitted_date)
  select u.users_id, n.rounds_id, 'Jane''s sample post', 'A post to list.', 0
  from rounds n join rotisseries r on r.rotisseries_id = n.rotisseries_id join users u on u.lower_name = 'jdoe'
  where r.lower_name = 'sample rotisserie for jane'
    and not exists (select 1 from posts p where p.rounds_id = n.rounds_id);

-- SavePostTest completes assignments 26925-26927, which must be in project 150: on a database nobody else
-- writes to, the first three made after this line, by starting (Crank) "saveRotisserie Test".
-- Check before running it: select users.name from assignments join users using (users_id)
--   where assignments_id between 26925 and 26927;      (foobar_0, foobar_1, ...)
select setval('assignments_seq', 26924) where (select last_value from assignments_seq) < 26924;
