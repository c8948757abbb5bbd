-- H2O schema for PostgreSQL 15, loaded by db.sh into database h2o.
-- Ids are int4 from <table>_seq, dates are int8 epoch milliseconds, lower_<col> columns shadow the
-- case-insensitive names. Child and map rows go with their parents (on delete cascade); the
-- triggers at the end keep the columns the application reads but never writes.

create sequence users_seq;
create table users (
  users_id int4 primary key default nextval('users_seq'),
  name text,
  lower_name text generated always as (lower(name)) stored,
  md5_password text,
  registration_date int8,
  is_site_administrator boolean default false,
  timezone text,
  email text,
  first_name text,
  lower_first_name text generated always as (lower(first_name)) stored,
  last_name text,
  lower_last_name text generated always as (lower(last_name)) stored,
  confirmation_key text,
  rotisserie_action_alert boolean default false,
  post_response_alert boolean default false,
  real_name_visibility int4,  -- 1 everyone, 2 participants, 3 leaders
  biography text,
  city text,
  country text,
  affiliation text,
  homepage text,
  internet_memory text,
  recent_book text,
  invitation_alert boolean default false,
  namespace_projects_id int4,
  namespace_projects_name text  -- trigger: the name of namespace_projects_id
);
create unique index users_lower_name on users (lower_name);

create sequence projects_seq;
create table projects (
  projects_id int4 primary key default nextval('projects_seq'),
  name text,
  lower_name text generated always as (lower(name)) stored,
  start_date int8,
  owner_users_id int4 references users on delete cascade,
  end_date int8,
  registration_deadline int8,
  affiliation text,
  keywords text,
  description text,
  use_boards boolean default false,
  rotisserie_visibility int4,         -- 1 private, 2 public
  board_visibility int4,
  project_registration int4,          -- 1 closed, 2 application, 3 open
  system_show boolean default false,
  rotisserie_invitation_policy int4,  -- 1 ask, 2 accept, 3 reject
  license text,
  default_file_license text
);
create unique index projects_lower_name on projects (lower_name);
alter table users add foreign key (namespace_projects_id) references projects on delete set null;

create sequence topics_seq;
create table topics (
  topics_id int4 primary key default nextval('topics_seq'),
  name text,
  lower_name text generated always as (lower(name)) stored,
  start_date int8,
  projects_id int4 references projects on delete cascade,
  end_date int8,
  description text
);
create unique index topics_lower_name on topics (projects_id, lower_name);

create sequence rotisseries_seq;
create table rotisseries (
  rotisseries_id int4 primary key default nextval('rotisseries_seq'),
  name text,
  lower_name text generated always as (lower(name)) stored,
  start_date int8,
  topics_id int4 references topics on delete cascade,
  use_ratings boolean default false,
  use_comments boolean default false,
  current_rounds_id int4,
  final_rating_routed boolean default false,
  final_rating_date int8,
  completed boolean default false,
  expel_on_skip boolean default false
);
create unique index rotisseries_lower_name on rotisseries (topics_id, lower_name);

create sequence rounds_seq;
create table rounds (
  rounds_id int4 primary key default nextval('rounds_seq'),
  rotisseries_id int4 references rotisseries on delete cascade,
  round_order int4,        -- 0 is the initial round
  route_date int8,         -- trigger: start date or the previous round's collect_date
  send_date int8,          -- trigger: route_date
  due_date int8,
  collect_date int8,       -- trigger: due_date plus the grace period
  use_grace_period boolean default false,
  routing_method int4,
  maximum_post_length int4,
  minimum_post_length int4,
  question text,
  last_alert_date int8,
  sent boolean default false,
  routed boolean default false
);
create index rounds_rotisseries_id on rounds (rotisseries_id);
alter table rotisseries add foreign key (current_rounds_id) references rounds on delete set null;

create sequence posts_seq;
create table posts (
  posts_id int4 primary key default nextval('posts_seq'),
  users_id int4 references users on delete cascade,
  parent_posts_id int4 references posts on delete set null,
  rounds_id int4 references rounds on delete cascade,
  title text,
  body text,
  submitted_date int8,
  rating int4,
  self_rating int4,
  root_posts_id int4,       -- trigger: own id, or the parent's root
  thread_rating_total int4, -- trigger: sum of rating over the posts with this root
  thread_count int4,        -- trigger: number of posts with this root
  ad_hoc boolean default false
);
create index posts_rounds_id on posts (rounds_id);
create index posts_users_id on posts (users_id);
create index posts_root_posts_id on posts (root_posts_id);

create sequence assignments_seq;
create table assignments (
  assignments_id int4 primary key default nextval('assignments_seq'),
  rounds_id int4 references rounds on delete cascade,
  rotisseries_id int4 references rotisseries on delete cascade,
  posts_id int4 references posts on delete cascade,
  users_id int4 references users on delete cascade,
  type int4,  -- 1 response, 2 rating, 3 initial, 4 final rating, 5 poll
  submitted_date int8
);
create index assignments_users_id on assignments (users_id);

create sequence rating_point_pools_seq;
create table rating_point_pools (
  rating_point_pools_id int4 primary key default nextval('rating_point_pools_seq'),
  users_id int4 references users on delete cascade,
  points int4,
  rounds_id int4 references rounds on delete cascade,  -- null for a global pool
  type int4  -- 1 round, 2 global
);

create sequence polls_seq;
create table polls (
  polls_id int4 primary key default nextval('polls_seq'),
  rounds_id int4 references rounds on delete cascade,
  question text,
  selection_type int4,
  type int4
);

create sequence polls_choices_seq;
create table polls_choices (
  polls_choices_id int4 primary key default nextval('polls_choices_seq'),
  polls_id int4 references polls on delete cascade,
  text text,
  choice_order int4,
  votes int4  -- trigger: number of polls_choices_users_map rows
);

create sequence comments_seq;
create table comments (
  comments_id int4 primary key default nextval('comments_seq'),
  users_id int4 references users on delete cascade,
  parent_comments_id int4 references comments on delete set null,
  topics_id int4 references topics on delete cascade,
  title text,
  body text,
  submitted_date int8,
  root_comments_id int4  -- trigger: own id, or the parent's root
);
create index comments_topics_id on comments (topics_id);

create sequence requests_seq;
create table requests (
  requests_id int4 primary key default nextval('requests_seq'),
  issuer_users_id int4 references users on delete cascade,
  joiner_users_id int4 references users on delete cascade,
  joiner_projects_id int4 references projects on delete cascade,
  activity_projects_id int4 references projects on delete cascade,
  activity_rotisseries_id int4 references rotisseries on delete cascade,
  activity_board_thread_id int4 references comments on delete cascade,
  position int4,  -- 1 participant, 2 leader
  type int4,      -- 1 invitation, 2 application
  status int4,    -- 1 pending, 2 accepted, 3 rejected
  last_updated int8,
  message text
);
-- One pending request per joiner and activity: a second one is a duplicate key (SQLSTATE 23505).
create unique index requests_pending on requests (type, joiner_users_id, joiner_projects_id,
  activity_projects_id, activity_rotisseries_id, activity_board_thread_id) nulls not distinct
  where status = 1;

create sequence announcements_seq;
create table announcements (
  announcements_id int4 primary key default nextval('announcements_seq'),
  text text,
  expiration_date int8
);
-- The announcement the guest page shows on a new site (expires 2100-01-01).
insert into announcements (text, expiration_date) values ('Welcome to H2O.', 4102444800000);

create sequence iso632_languages_seq;
create table iso632_languages (
  iso632_languages_id int4 primary key default nextval('iso632_languages_seq'),
  name text,
  code text
);

create sequence rotisseries_email_params_seq;
create table rotisseries_email_params (
  rotisseries_email_params_id int4 primary key default nextval('rotisseries_email_params_seq'),
  rotisseries_id int4 references rotisseries on delete cascade,
  application_name text,
  host text,
  from_address text,
  response_script text
);

create sequence projects_users_preferences_seq;
create table projects_users_preferences (
  projects_users_preferences_id int4 primary key default nextval('projects_users_preferences_seq'),
  projects_id int4 references projects on delete cascade,
  users_id int4 references users on delete cascade,
  boards boolean default false,
  rotisseries boolean default false
);

create sequence resources_seq;
create table resources (
  resources_id int4 primary key default nextval('resources_seq'),
  file_name text,
  file_size int4,
  visibility int4  -- 1 public, 2 hidden
);

create sequence resources_assignment_seq;
create table resources_assignment (
  resources_assignment_id int4 primary key default nextval('resources_assignment_seq'),
  topics_id int4 references topics on delete cascade,
  resources_id int4 references resources on delete cascade,
  note text,
  due_date int8,
  optional boolean default false
);

create sequence resources_metadata_seq;
create table resources_metadata (
  resources_metadata_id int4 primary key default nextval('resources_metadata_seq'),
  resources_id int4 references resources on delete cascade,
  dc_element_id int4,  -- ResourceMetadata constants 1..11
  dc_value text
);
create index resources_metadata_resources_id on resources_metadata (resources_id);

-- Map tables: no id, no uniqueness (a repeated pair is a repeated row).
create table projects_users_participant_map (
  projects_id int4 references projects on delete cascade,
  users_id int4 references users on delete cascade
);
create index projects_users_participant_map_projects_id on projects_users_participant_map (projects_id);
create index projects_users_participant_map_users_id on projects_users_participant_map (users_id);
create table projects_users_leader_map (
  projects_id int4 references projects on delete cascade,
  users_id int4 references users on delete cascade
);
create table rotisseries_users_expelled_map (
  rotisseries_id int4 references rotisseries on delete cascade,
  users_id int4 references users on delete cascade
);
create table rotisseries_users_individuals_map (
  rotisseries_id int4 references rotisseries on delete cascade,
  users_id int4 references users on delete cascade
);
create table rounds_users_recipient_map (
  rounds_id int4 references rounds on delete cascade,
  users_id int4 references users on delete cascade
);
create table rounds_projects_recipient_map (
  rounds_id int4 references rounds on delete cascade,
  projects_id int4 references projects on delete cascade
);
create table comments_projects_participant_map (
  comments_id int4 references comments on delete cascade,
  projects_id int4 references projects on delete cascade
);
create table polls_choices_users_map (
  polls_choices_id int4 references polls_choices on delete cascade,
  users_id int4 references users on delete cascade
);
create index polls_choices_users_map_polls_choices_id on polls_choices_users_map (polls_choices_id);
create table resources_projects_owners_map (
  resources_id int4 references resources on delete cascade,
  projects_id int4 references projects on delete cascade
);
create table posts_users_responder_map (
  posts_id int4 references posts on delete cascade,
  users_id int4 references users on delete cascade
);


-- users.namespace_projects_name copies the name of the user's namespace project.
create function users_namespace_name() returns trigger language plpgsql as $$
begin
  new.namespace_projects_name := (select name from projects where projects_id = new.namespace_projects_id);
  return new;
end $$;
create trigger users_namespace_name before insert or update on users
  for each row execute function users_namespace_name();

create function projects_rename() returns trigger language plpgsql as $$
begin
  update users set namespace_projects_name = new.name where namespace_projects_id = new.projects_id;
  return null;
end $$;
create trigger projects_rename after update of name on projects
  for each row execute function projects_rename();

-- posts: root_posts_id is set once, on insert; the thread totals follow every change.
create function posts_root() returns trigger language plpgsql as $$
begin
  new.root_posts_id := coalesce(
    (select root_posts_id from posts where posts_id = new.parent_posts_id), new.posts_id);
  return new;
end $$;
create trigger posts_root before insert on posts
  for each row execute function posts_root();

create function posts_thread(root int4) returns void language plpgsql as $$
begin
  update posts set
    thread_rating_total = (select coalesce(sum(rating), 0) from posts where root_posts_id = root),
    thread_count = (select count(*) from posts where root_posts_id = root)
  where root_posts_id = root;
end $$;

create function posts_thread() returns trigger language plpgsql as $$
begin
  if tg_op <> 'INSERT' then
    perform posts_thread(old.root_posts_id);
  end if;
  if tg_op <> 'DELETE' then
    perform posts_thread(new.root_posts_id);
  end if;
  return null;
end $$;
create trigger posts_thread after insert or delete or update of rating, root_posts_id on posts
  for each row execute function posts_thread();

-- comments: root_comments_id is set once, on insert.
create function comments_root() returns trigger language plpgsql as $$
begin
  new.root_comments_id := coalesce(
    (select root_comments_id from comments where comments_id = new.parent_comments_id),
    new.comments_id);
  return new;
end $$;
create trigger comments_root before insert on comments
  for each row execute function comments_root();

-- Round date chain of a rotisserie, in round_order: the first round is routed at the start date,
-- each later one at the previous collect_date; send_date = route_date; collect_date = due_date
-- plus, with use_grace_period, 10% of route..due clamped to 1..10 minutes.
create function rounds_dates(rot int4) returns void language plpgsql as $$
declare
  r record;
  route int8;
  grace int8;
begin
  select start_date into route from rotisseries where rotisseries_id = rot;
  for r in select rounds_id, due_date, use_grace_period from rounds
           where rotisseries_id = rot order by round_order, rounds_id loop
    grace := 0;
    if r.use_grace_period then
      grace := least(greatest(trunc((r.due_date - route)::float8 * 0.1)::int8, 60000), 600000);
    end if;
    update rounds set route_date = route, send_date = route, collect_date = r.due_date + grace
      where rounds_id = r.rounds_id;
    route := r.due_date + grace;
  end loop;
end $$;

create function rounds_dates() returns trigger language plpgsql as $$
begin
  if tg_op <> 'INSERT' then
    perform rounds_dates(old.rotisseries_id);
  end if;
  if tg_op <> 'DELETE' and (tg_op = 'INSERT' or new.rotisseries_id is distinct from old.rotisseries_id) then
    perform rounds_dates(new.rotisseries_id);
  end if;
  return null;
end $$;
create trigger rounds_dates
  after insert or delete or update of rotisseries_id, round_order, due_date, use_grace_period on rounds
  for each row execute function rounds_dates();

create function rotisseries_dates() returns trigger language plpgsql as $$
begin
  perform rounds_dates(new.rotisseries_id);
  return null;
end $$;
create trigger rotisseries_dates after update of start_date on rotisseries
  for each row execute function rotisseries_dates();

-- polls_choices.votes counts the choice's rows in polls_choices_users_map.
create function polls_choices_votes() returns trigger language plpgsql as $$
declare
  choice int4;
begin
  if tg_op = 'DELETE' then
    choice := old.polls_choices_id;
  else
    choice := new.polls_choices_id;
  end if;
  update polls_choices
    set votes = (select count(*) from polls_choices_users_map where polls_choices_id = choice)
    where polls_choices_id = choice;
  return null;
end $$;
create trigger polls_choices_votes after insert or delete on polls_choices_users_map
  for each row execute function polls_choices_votes();


-- The languages the resource pages offer (ISO 639-1).
insert into iso632_languages (name, code) values
  ('Abkhazian', 'ab'), ('Afar', 'aa'), ('Afrikaans', 'af'), ('Akan', 'ak'), ('Albanian', 'sq'),
  ('Amharic', 'am'), ('Arabic', 'ar'), ('Aragonese', 'an'), ('Armenian', 'hy'), ('Assamese', 'as'),
  ('Avaric', 'av'), ('Avestan', 'ae'), ('Aymara', 'ay'), ('Azerbaijani', 'az'), ('Bambara', 'bm'),
  ('Bashkir', 'ba'), ('Basque', 'eu'), ('Belarusian', 'be'), ('Bengali', 'bn'),
  ('Bihari languages', 'bh'), ('Bislama', 'bi'), ('Bokmål, Norwegian', 'nb'), ('Bosnian', 'bs'),
  ('Breton', 'br'), ('Bulgarian', 'bg'), ('Burmese', 'my'), ('Catalan', 'ca'),
  ('Central Khmer', 'km'), ('Chamorro', 'ch'), ('Chechen', 'ce'), ('Chichewa', 'ny'),
  ('Chinese', 'zh'), ('Church Slavic', 'cu'), ('Chuvash', 'cv'), ('Cornish', 'kw'),
  ('Corsican', 'co'), ('Cree', 'cr'), ('Croatian', 'hr'), ('Czech', 'cs'), ('Danish', 'da'),
  ('Divehi', 'dv'), ('Dutch', 'nl'), ('Dzongkha', 'dz'), ('English', 'en'), ('Esperanto', 'eo'),
  ('Estonian', 'et'), ('Ewe', 'ee'), ('Faroese', 'fo'), ('Fijian', 'fj'), ('Finnish', 'fi'),
  ('French', 'fr'), ('Fulah', 'ff'), ('Gaelic', 'gd'), ('Galician', 'gl'), ('Ganda', 'lg'),
  ('Georgian', 'ka'), ('German', 'de'), ('Greek, Modern (1453-)', 'el'), ('Guarani', 'gn'),
  ('Gujarati', 'gu'), ('Haitian', 'ht'), ('Hausa', 'ha'), ('Hebrew', 'he'), ('Herero', 'hz'),
  ('Hindi', 'hi'), ('Hiri Motu', 'ho'), ('Hungarian', 'hu'), ('Icelandic', 'is'), ('Ido', 'io'),
  ('Igbo', 'ig'), ('Indonesian', 'id'),
  ('Interlingua (International Auxiliary Language Association)', 'ia'), ('Interlingue', 'ie'),
  ('Inuktitut', 'iu'), ('Inupiaq', 'ik'), ('Irish', 'ga'), ('Italian', 'it'), ('Japanese', 'ja'),
  ('Javanese', 'jv'), ('Kalaallisut', 'kl'), ('Kannada', 'kn'), ('Kanuri', 'kr'), ('Kashmiri', 'ks'),
  ('Kazakh', 'kk'), ('Kikuyu', 'ki'), ('Kinyarwanda', 'rw'), ('Kirghiz', 'ky'), ('Komi', 'kv'),
  ('Kongo', 'kg'), ('Korean', 'ko'), ('Kuanyama', 'kj'), ('Kurdish', 'ku'), ('Lao', 'lo'),
  ('Latin', 'la'), ('Latvian', 'lv'), ('Limburgan', 'li'), ('Lingala', 'ln'), ('Lithuanian', 'lt'),
  ('Luba-Katanga', 'lu'), ('Luxembourgish', 'lb'), ('Macedonian', 'mk'), ('Malagasy', 'mg'),
  ('Malay', 'ms'), ('Malayalam', 'ml'), ('Maltese', 'mt'), ('Manx', 'gv'), ('Maori', 'mi'),
  ('Marathi', 'mr'), ('Marshallese', 'mh'), ('Mongolian', 'mn'), ('Nauru', 'na'), ('Navajo', 'nv'),
  ('Ndebele, North', 'nd'), ('Ndebele, South', 'nr'), ('Ndonga', 'ng'), ('Nepali', 'ne'),
  ('Northern Sami', 'se'), ('Norwegian', 'no'), ('Norwegian Nynorsk', 'nn'),
  ('Occitan (post 1500)', 'oc'), ('Ojibwa', 'oj'), ('Oriya', 'or'), ('Oromo', 'om'),
  ('Ossetian', 'os'), ('Pali', 'pi'), ('Panjabi', 'pa'), ('Persian', 'fa'), ('Polish', 'pl'),
  ('Portuguese', 'pt'), ('Pushto', 'ps'), ('Quechua', 'qu'), ('Romanian', 'ro'), ('Romansh', 'rm'),
  ('Rundi', 'rn'), ('Russian', 'ru'), ('Samoan', 'sm'), ('Sango', 'sg'), ('Sanskrit', 'sa'),
  ('Sardinian', 'sc'), ('Serbian', 'sr'), ('Shona', 'sn'), ('Sichuan Yi', 'ii'), ('Sindhi', 'sd'),
  ('Sinhala', 'si'), ('Slovak', 'sk'), ('Slovenian', 'sl'), ('Somali', 'so'),
  ('Sotho, Southern', 'st'), ('Spanish', 'es'), ('Sundanese', 'su'), ('Swahili', 'sw'),
  ('Swati', 'ss'), ('Swedish', 'sv'), ('Tagalog', 'tl'), ('Tahitian', 'ty'), ('Tajik', 'tg'),
  ('Tamil', 'ta'), ('Tatar', 'tt'), ('Telugu', 'te'), ('Thai', 'th'), ('Tibetan', 'bo'),
  ('Tigrinya', 'ti'), ('Tonga (Tonga Islands)', 'to'), ('Tsonga', 'ts'), ('Tswana', 'tn'),
  ('Turkish', 'tr'), ('Turkmen', 'tk'), ('Twi', 'tw'), ('Uighur', 'ug'), ('Ukrainian', 'uk'),
  ('Urdu', 'ur'), ('Uzbek', 'uz'), ('Venda', 've'), ('Vietnamese', 'vi'), ('Volapük', 'vo'),
  ('Walloon', 'wa'), ('Welsh', 'cy'), ('Western Frisian', 'fy'), ('Wolof', 'wo'), ('Xhosa', 'xh'),
  ('Yiddish', 'yi'), ('Yoruba', 'yo'), ('Zhuang', 'za'), ('Zulu', 'zu');
