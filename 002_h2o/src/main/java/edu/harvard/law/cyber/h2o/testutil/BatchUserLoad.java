/*
 * Command-line tool that, for one project, either inserts a number of generated users, completes
 * the assignments those users hold in a rotisserie, or deletes them. Getopt parsing requires -p
 * plus exactly one of -l, -a or -d. Every generated user is named by getName, so the -a and -d
 * modes find earlier loads through a LIKE pattern on that name prefix. All database work shares
 * one connection, which is committed once at the end, and any exception prints a stack trace and
 * exits with status 1.
 */
package edu.harvard.law.cyber.h2o.testutil;

import edu.harvard.law.cyber.h2o.H2O;
import edu.harvard.law.cyber.h2o.db.orb.Assignment;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQuery;
import edu.harvard.law.cyber.h2o.db.orb.AssignmentQueryBuilder;
import edu.harvard.law.cyber.h2o.db.orb.User;
import edu.harvard.law.cyber.h2o.db.orb.UserQuery;
import edu.harvard.law.cyber.h2o.directory.app.RegisteredUserSession;
import edu.harvard.law.cyber.h2o.orb.DBBase;
import edu.harvard.law.cyber.h2o.rotisserie.app.AssignmentResponder;
import edu.harvard.law.cyber.h2o.rotisserie.app.PostRater;
import edu.harvard.law.cyber.h2o.util.CaseInsensitiveString;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class BatchUserLoad
{
	/**
	 * Printed to standard error before exiting with status 1 whenever the option checks below
	 * reject the command line.
	 */
	public static String USAGE =

	"usage:java edu.harvard.law.cyber.h2o.testutil.BatchUserLoad [opts] -p project_id\n"+
	"      opts: [-i | -e default_email] [ -d | -l user_count | -a rotisserie_id]\n\n"+
	"load 500 users into project 1:\n\n"+
	"  'java ... -l 500 -p 1'                nobody@no.where used\n"+
	"  'java ... -i -l 500 -p 1'             specify email address(es) interactively\n"+
	"  'java ... -e 123@xyz.com -l 500 -p 1' default email 123@xyz.com used\n\n"+
	"complete user assignments:\n\n"+
	"  'java ... -a 3 -p 1'                  for rotisserie 3 cur rnd\n\n"+
	"delete users:\n\n"+
	"  'java ... -d -p 1'                    removes users from h2o database\n";

	public static void main( String[] args )
		{
		try
			{
			boolean deleteOption = false;
			boolean interactiveOption = false;
			int users = -1;
			int projectId = -1;
			int rotisserieId = -1;
			String defaultEmail = "nobody@no.where";
			String[] addresses = null;

			int temp;
			// Counts how many of -l, -a and -d were given; validation needs exactly one, so "-l 5
			// -d -p 1" gives 2 and is rejected, as is a repeated -l.
			int mutex = 0;
			// Letters followed by ':' (e, l, p, a) take an argument; i and d are plain flags, and
			// any other returned character matches no case below.
			Getopt getopt = new Getopt("BatchUserLoad",args,"ie:dl:p:a:");
			while( (temp = getopt.getopt()) != -1 )
				{
				switch (temp)
					{
					case 'p':
						// A non-numeric argument makes parseInt throw NumberFormatException, which
						// reaches the outer catch and exits with status 1.
						projectId = Integer.parseInt(getopt.getOptarg());
						break;
					case 'i':
						interactiveOption = true;
						break;
					case 'a':
						rotisserieId = Integer.parseInt(getopt.getOptarg());
						mutex++;
						break;
					case 'd':
						deleteOption = true;
						mutex++;
						break;
					case 'e':
						defaultEmail = getopt.getOptarg();
						break;
					case 'l':
						users = Integer.parseInt(getopt.getOptarg());
						mutex++;
						break;
					}
				}

			// validate command line
			if ( projectId == -1 || mutex != 1 )
				{
				System.err.println(USAGE);
				System.exit(1);
				}

			// -i and -e cannot be combined: any -e value other than the built-in default is
			// rejected when -i is set.
			if ( interactiveOption && !defaultEmail.equals("nobody@no.where") )
				{
				System.err.println(USAGE);
				System.exit(1);
				}

			// Addresses are read only when loading users; with -i alongside -a or -d the else
			// branch below just uses the default address.
			if ( interactiveOption && users > -1 )
				{
				System.out.println("enter optional email address(es), 1 per line - hit cntrl-d to stop");

				// get list of addresses
				BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
				ArrayList addressList = new ArrayList();
				String s;
				// Reads until end of input, and every line becomes an address, blank lines
				// included.
				while ( (s = console.readLine()) != null)
					{
					addressList.add(s);
					}
				if ( !addressList.isEmpty() )
					{
					addresses = (String[])addressList.toArray(new String[addressList.size()]);
					}
				else
					{
					// no address entered, fall back to the default
					addresses = new String[] { defaultEmail };
					}
			}
			else
			{
				addresses = new String[1];
				addresses[0] = defaultEmail;
			}

			// load properties
			H2O.init();
			Connection db = DBBase.getDirectConnection(false);

			// This single-project list is set as the participant projects of every inserted user.
			ArrayList projectList = new ArrayList();
			projectList.add(new Integer(projectId));

			if ( !deleteOption )
			{
				// users > -1 means -l was given; because exactly one mode is allowed, the else
				// branch is the -a mode. "-l 0" inserts nothing but still commits.
				if ( users > -1 )
					{
					// Starts at -1 and is incremented before use, so it equals i and the addresses
					// cycle: with 3 addresses, users 0 to 4 get addresses 0, 1, 2, 0, 1.
					int addressCount = -1;
					for( int i = 0 ; i < users ; i++ )
						{
						addressCount++;
						User user = new User();
						// For project 1 and index 7 this is "batchUserLoad-1-7", and the password
						// is set to the same string.
						user.setName(new CaseInsensitiveString(getName(i,projectId)));
						user.setFirstName(new CaseInsensitiveString("batch"+i));
						user.setLastName(new CaseInsensitiveString("batch"+i));
						user.setEmail(addresses[addressCount%addresses.length]);
						user.setTimeZone("America/New_York");
						user.setBiography("none");
						user.setCity("none");
						user.setCountry("none");
						user.setAffiliation("none");
						user.setHomepage(null);
						user.setInternetMemory("none");
						user.setRecentBook("none");
						user.setPassword(getName(i,projectId));
						user.setRegistrationDate(new Date());
						user.setIsSiteAdministrator(Boolean.FALSE);
						user.setConfirmationKey("key");
						user.setRealNameVisibility(User.REAL_NAME_VISIBILITY_EVERYONE);
						user.setRotisserieActionAlert(Boolean.TRUE);
						user.setInvitationAlert(Boolean.TRUE);
						user.setParticipantProjects( projectList );

						System.out.println("loading user "+user.getName()+" "+user.getEmail());
						UserQuery.insert(user,db);
						}
					}
				else
					{
					// In -a mode, selects every user whose name starts with
					// batchUserLoad-<projectId>-, the prefix written by getName.
					PreparedStatement pstmt = db.prepareStatement("select users_id from users where name like 'batchUserLoad-"+projectId+"-%'");
					ResultSet rs = pstmt.executeQuery();
					ArrayList usersList = new ArrayList();
					while ( rs.next() )
						{
						usersList.add(new Integer (rs.getInt(1)));
						}
					rs.close();
					pstmt.close();

					// Summed over all matched users, so the message below appears only when none
					// of them had any assignment in the rotisserie.
					int assignmentCount = 0;
					for( int i = 0 ; i < usersList.size() ; i++ )
						{
						Integer userId = (Integer)usersList.get(i);
						User user = UserQuery.get(userId,db);
						// Each user gets their own session, and the responder and rater below act
						// through it as that user.
						RegisteredUserSession userSession = new RegisteredUserSession(user);
						AssignmentQueryBuilder aqb = new AssignmentQueryBuilder();
						aqb.restrictRotisserieId( new Integer(rotisserieId) );
						aqb.restrictUserId( user.getId() );
						ArrayList assignmentList = AssignmentQuery.getList( aqb, db );
						assignmentCount += assignmentList.size();
						Iterator iter = assignmentList.iterator();
						while( iter.hasNext() )
							{
							Assignment assignment = (Assignment)iter.next();
							// Types in neither set are skipped; a type in both is handled as a
							// response because that check comes first.
							if ( Assignment.RESPONSE_TYPES.contains( assignment.getType() ) )
								{
								System.out.println("completing response for user "+user.getName());
								AssignmentResponder.completeAssignment( userSession,
									assignment,
									getTitleText(user.getName().toString()),
									getBodyText(user.getName().toString()),
									db );
								}
							else if ( Assignment.RATING_TYPES.contains( assignment.getType() ) )
								{
								System.out.println("completing ratings for user "+user.getName());
								// Rates the assignment's post with the fixed value 1.
								PostRater.performRating( db, userSession, assignment.getPostId(), 1 );
								}
							}
						}
					if ( assignmentCount == 0 )
						{
						System.out.println("no assignments found for rotisserie "+rotisserieId);
						}
					}
				}
			else // delete option
				{
				// The dash after the id keeps project 1's pattern "batchUserLoad-1-%" from
				// matching project 10's "batchUserLoad-10-..." names.
				PreparedStatement pstmt = db.prepareStatement("delete from users where name like 'batchUserLoad-"+projectId+"-%'");
				int rows = pstmt.executeUpdate();
				pstmt.close();
				System.out.println(rows+" users deleted");
				}

			// Reached only when every step succeeded. Any exception jumps to the catch, which
			// prints it and exits with status 1 without this commit.
			db.commit();
 			}
		catch( Exception e )
			{
			e.printStackTrace();
			System.exit(1);
			}
		}

	/**
	 * The -a and -d LIKE patterns depend on this exact format, so changing it leaves users loaded
	 * earlier unreachable by those modes.
	 */
	private static String getName( int index, int projectId )
		{
		return "batchUserLoad-"+projectId+"-"+index;
		}

	private static String getTitleText( String userName )
		{
		// Title is the user name followed by 10 random words; the body below uses 500.
		return userName+" "+Gibberish.generate(10);
		}

	private static String getBodyText( String userName )
		{
		return userName+" "+Gibberish.generate(500);
		}

}
