/*
 * Drives one car along a segmented track in an M3G scene, turning key input or the assist into
 * speed and heading each frame and tracking lap and race distance. The constructor places the car
 * at the track's start segment with lap at -1. createNode loads the model and picks a tuning row
 * by difficulty, which fixes maxSpeed and speedFactor. update runs each frame: it adds the elapsed
 * time to lapTimes, sets speed, steers, calls move, then handles track edges, the crash states,
 * the checkpoint marker, the chase camera and particles. move integrates the position, detects
 * segment crossings that raise or lower lap, resolves contact with neighbouring pooled cars and
 * recomputes lapDistance and raceDistance.
 */
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * Player car. It follows the track by segment: nextSegment is the segment ahead and currentSegment
 * the one behind. lapDistance is distance within the lap, raceDistance is distance over all laps,
 * and startDistance is the distance at the start point.
 */
public final class Car extends PooledEntity
{

	/**
	 * currentSegment is always the segment before nextSegment, wrapping to segmentCount - 1. posX
	 * and posY are only set here outside time attack.
	 */
	public Car(int id, World world, int carModel, float params[], float factor,
			KeyState keys, LapTimer lapTimer, RaceLayer raceLayer,
			int laps)

	{
		super(0, world, carModel, params, factor);
		closestPoint = new float[2];
		totalLaps = laps;
		input = keys;
		hud = lapTimer;
		this.world = world;
		game = raceLayer;
		// While lap is negative, move pins lapDistance and raceDistance to the start values.
		lap = -1;
		timeAttack = GameConfig.timeAttack;
		assist = GameConfig.autoDrive;
		nextSegment = startSegment = RaceTrack.getStartSegment();
		if (startSegment == 0)
			currentSegment = segmentCount - 1;
		else
			currentSegment = nextSegment - 1;
		if (!timeAttack)
		{
			// isFinished compares raceDistance - startDistance with raceLength.
			raceLength = RaceTrack.raceLengths[GameConfig.trackIndex];
			float point[] = {
					0.0F, 0.0F
			};
			track.getPoint(0, nextSegment, point);
			posX = point[0];
			posY = point[1];
			if (GameConfig.trackIndex == 0)
			{
				// start halfway towards the next track point
				track.getPoint(0, nextSegment + 1, point);
				posX += (point[0] - posX) * 0.5F;
				posY += (point[1] - posY) * 0.5F;
			}
			firstLap = true;
			// Every track angle becomes a heading by subtracting 90, as in move, respawn and
			// snapToLine.
			lastHeading = heading = track.getAngle(0, nextSegment + 1) - 90F;
		} else
		{
			lastHeading = heading = track.getAngle(0, nextSegment) - 90F;
			firstLap = false;
		}
		lapDistance = track.getCumulativeLength(currentSegment);
		// Keeps the start distance in step with the halfway start position used for track 0.
		if (GameConfig.trackIndex == 0)
			lapDistance += track.getSegmentLength(nextSegment) * 0.5F;
		// raceDistance minus startDistance is the distance driven since the start. It is 0 here in
		// both branches.
		if (startSegment == 0)
		{
			lapDistance = 0.0F;
			startDistance = 0.0F;
			raceDistance = 0.0F;
		} else
		{
			raceDistance = startDistance = lapDistance;
		}
		turning = false;
		float emitterOffset[] = {
				0.075F, -0.21F, 0.0F
		};
		effects = new ParticlePool(this, emitterOffset);
		prevSpeed = 0.0F;
		chaseCamera = new CameraRig(this.game.getAspectRatio());
		chaseCamera.attachToWorld(this.world);
		finished = false;
		bumped = false;
		track.findNearestPiece(posX, posY, 0);
		// Finds the first piece whose end (column 0 plus column 2) is at or beyond lapDistance. Once
		// the index reaches markerCount it falls back to 0.
		for (checkpointIndex = 0; lapDistance > track.pieceTable[checkpointIndex][0] + track.pieceTable[checkpointIndex][2];)
		{
			if (checkpointIndex >= track.markerCount)
			{
				checkpointIndex = 0;
				break;
			}
			checkpointIndex++;
		}

		// Time attack restores this index each time a lap is counted.
		startCheckpoint = checkpointIndex;
		// One slot per lap. update writes lapTimes[0] outside valid laps, so totalLaps must be at
		// least 1.
		lapTimes = new int[totalLaps];
		// Cleared by move once the car is 25 units past the start.
		awaitingStart = true;
	}

	public final void setCockpitVisible(boolean flag)
	{
		cockpit.setRenderingEnable(flag);
	}

	protected final void createNode(World world, int i)
	{
		// The node lookups below use fixed user IDs from the loaded model.
		carGroup = (Group) ResourceLoader.load("car" + i + ".m3g", true);
		carGroup.getChild(0).setScale(0.001F, 0.001F, 0.001F);
		frontWheel = (Node) carGroup.find(407717926);
		rearWheel = (Node) carGroup.find(855958480);
		carGroup.find(285817507);
		cockpit = (Node) carGroup.find(270295594);
		steeringWheel = (Node) carGroup.find(1024242326);
		chassis = (Node) carGroup.find(664528621);
		steerAngle = 0.0F;
		setCockpitVisible(false);
		// Only difficulties 0, 1 and 2 select a row; apart from getTopSpeedFactor the class reads
		// tuning without a null check.
		switch (GameConfig.difficulty)
		{
		case 0:
			tuning = easyTuning;
			break;
		case 1:
			tuning = mediumTuning;
			break;
		case 2:
			tuning = hardTuning;
			break;
		}
		
		// Medium gives 0.5425 and hard about 0.651.
		maxSpeed = 0.6027778F * tuning[4];
		// At maxSpeed, speed * speedFactor is exactly 1. For easy, maxSpeed is about 0.449 and
		// speedFactor about 2.23.
		speedFactor = 1.0F / maxSpeed;
		world.addChild(carGroup);
		// node is what move translates, so the whole group moves with the car.
		node = carGroup;
	}

	final Group getCarGroup()
	{
		return carGroup;
	}

	/**
	 * i is the time since the last frame, in the units of lapTimes and slideTime.
	 */
	public final void update(int i)
	{
		// Before the first lap (lap -1) or after the last, time attack time goes to slot 0. In
		// race mode only slot 0 runs, and it stops once the race distance is covered.
		if (timeAttack)
		{
			if (lap >= 0 && lap < totalLaps)
				lapTimes[lap] += i;
			else
				lapTimes[0] += i;
		} else
		if (raceDistance - startDistance < raceLength)
			lapTimes[0] += i;
		updateBlink();
		KeyState keys = input;
		int delta = i;
		// A finished car coasts down by 0.02555 per frame; a step can leave speed slightly
		// negative, which the next frame resets to 0.
		if (isFinished())
		{
			if (speed < 0.0F)
				speed = 0.0F;
			else
			if (speed > 0.0F)
				speed -= 0.02555F;
			if (state != 0)
				respawn();
		} else
		if (GameConfig.autoDrive || keys.isDownHeld() && !GameConfig.autoDrive)
		{
			// Only state 0 can accelerate; the crash states 1 and 2 skip this.
			if (state == 0)
				if (turning)
				{
					// While scraping an edge, speed only builds up to 0.2222.
					if (speed < 0.22222222F)
						speed += getAcceleration();
				} else
				if (GameConfig.autoDrive)
				{
					// With assist on, the target speed for the segment is track.trackDistances
					// times the speed factor.
					float targetSpeed = track.trackDistances[nextSegment]
							* tuning[4];
					if (speed < targetSpeed
							&& speed < maxSpeed)
						speed += getAcceleration();
					else
					if (speed >= targetSpeed + getAcceleration())
						speed -= 0.02555F;
				} else
				if (speed < 0.083333336F || speed < maxSpeed)
					speed += getAcceleration();
		} else
		if (keys.isUpHeld() && speed > 0.083333336F)
			speed -= 0.02555F;
		// With neither key, slideTime drops to about 31% per frame (1000 becomes 307) and yawRate
		// halves.
		if (keys.isLeftHeld())
			applySteering(-1F, delta);
		else
		if (keys.isRightHeld())
			applySteering(1.0F, delta);
		else
		{
			drifting = false;
			slideTime = (int) (slideTime * 0.30769232F);
			yawRate *= 0.5F;
		}
		KeyState pressed;
		if (game.raceState == 3 && (pressed = input).changed)
		{
			KeyState current = input;
			if (0 > 120)
			{
				KeyState held = input;
				if (0 >= 280)
				{
					GameFlow.pauseRace();
					input.clearSoftKeys();
				}
			}
		}
		// move runs first so the edge test below uses the new position.
		move();
		float offset[] = {
				0.0F, 0.0F
		};
		track.getPoint(0, currentSegment, offset);
		offset[0] = posX - offset[0];
		offset[1] = posY - offset[1];
		// Cross product of the offset from currentSegment's point 0 with that segment's tangent;
		// its sign gives the side of the centre line.
		lateralOffset = offset[0] * track.tangentY[currentSegment]
				- track.tangentX[currentSegment] * offset[1];
		track.getPoint(0, nextSegment, offset);
		int side;
		// Hitting boundary 1 too steeply without assist enters crash state 2; boundary 2 gives
		// state 1.
		if ((side = track.classifySide(lateralOffset)) == 1)
		{
			applyTurn(-lateralOffset, 1);
			if (snapToLine(1) && !assist)
				setState(2);
		} else
		if (side == -1)
		{
			applyTurn(lateralOffset, -1);
			if (snapToLine(2) && !assist)
				setState(1);
		} else
		{
			turning = false;
		}
		// In a crash state the model spins 40 × speed degrees per frame (speed 0.3 gives 12) while
		// speed drops by three accelerations. At zero the car respawns and finished starts the
		// camera's return.
		if (state != 0)
		{
			steeringWheel.setOrientation(0.0F, 1.0F, 1.0F, 1.0F);
			float f = state != 1 ? speed * 40F : -speed * 40F;
			carGroup.postRotate(f, 0.0F, 0.0F, 1.0F);
			speed -= getAcceleration() * 3F;
			if (speed < 0.0F)
			{
				speed = 0.0F;
				respawn();
				finished = true;
			} else
			{
				chaseCamera.setPosition(posX, posY, posZ, heading);
			}
		}
		// The marker shows once lapDistance passes the piece start (column 0). Column 2 is its
		// length and integer division applies: start 100, length 20, lapDistance 110 gives fade
		// 127 and colour 0xFF7F00.
		if (lap >= 0 && checkpointIndex < track.markerCount
				&& lapDistance > track.pieceTable[checkpointIndex][0])
		{
			// marker fades from red to yellow while passing the piece
			int fade = (track.pieceTable[checkpointIndex][0]
					+ track.pieceTable[checkpointIndex][2] - (int) lapDistance)
					* 255
					/ track.pieceTable[checkpointIndex][2];
			hud.setMarker(fade << 8 | 0xff0000, track.pieceTable[checkpointIndex][1]);
			if (lapDistance > track.pieceTable[checkpointIndex][0]
					+ track.pieceTable[checkpointIndex][2]
					&& checkpointIndex < track.markerCount)
				checkpointIndex++;
		} else
		{
			hud.clearMarker();
		}
		boolean arrived;
		// Here finished means the chase camera is heading back; when it arrives the owner camera
		// returns and the cockpit hides.
		if (finished && (arrived = chaseCamera.moveTowards(i, posX, posY, heading)))
		{
			world.setActiveCamera(owner);
			cockpit.setRenderingEnable(false);
			finished = false;
		}
		// Above 0.0278 while scraping, steerDirection picks the emitter; 0 calls emitAll.
		if (turning && speed > 0.027777778F)
		{
			if (steerDirection == 1)
				effects.emitPosition();
			else
			if (steerDirection == -1)
				effects.emitDirection();
			else
				effects.emitAll();
		}
		// Effects advance by a fixed 65 rather than by the frame time.
		effects.update(65);
	}

	public final float getSpeed()
	{
		return speed;
	}

	/**
	 * Wraps the heading into -180..180. It then moves lastHeading by 360 so the difference takes
	 * the short way: 170 against -175 makes lastHeading -190, a step of 15.
	 */
	protected final void move()
	{
		if (heading > 180F)
			heading = -360F + heading;
		else
		if (heading < -180F)
			heading = 360F + heading;
		if (NumberFont.abs(lastHeading - heading) > 180F)
			if (lastHeading > 0.0F)
				lastHeading -= 360F;
			else
				lastHeading += 360F;
		// Averages this frame's heading change with the previous steer, then limits it to
		// ±tuning[0]: a change of 6 after a steer of 2 gives 4, which hard tuning cuts to 3.
		float steer = NumberFont.clamp(((heading - lastHeading) + steerAngle)
				* 0.5F, tuning[0], -tuning[0], true);
		steerAngle = steer;
		steeringWheel.setOrientation(steer, 0.0F, 1.0F, 0.0F);
		// Unit direction: heading 0 points along +Y, 90 along -X.
		float radians = heading * 0.017453292F;
		velocityX = -(float) Math.sin(radians);
		velocityY = (float) Math.cos(radians);
		if (owner != null)
			owner.setCurrentAngle(heading);
		carGroup.setOrientation(heading, 0.0F, 0.0F, 1.0F);
		lastHeading = heading;
		// Each frame the bump offsets and spin halve before being applied, ending once both
		// offsets are under 0.005.
		if (bumped)
		{
			bumpX *= 0.5F;
			bumpY *= 0.5F;
			spinRate *= 0.5F;
			posX -= bumpX;
			posY -= bumpY;
			heading += spinRate;
			if (NumberFont.abs(bumpX) < 0.005F && NumberFont.abs(bumpY) < 0.005F)
				bumped = false;
			speed -= getAcceleration() / 3F;
		}
		float dx = speed * velocityX;
		float dy = speed * velocityY;
		posX += dx;
		posY += dy;
		node.setTranslation(posX, posY, posZ);
		// The speed change times 200 is clamped between -tuning[1] and tuning[2] and averaged with
		// the previous pitch; a steady speed halves it.
		if (speed != prevSpeed)
		{
			float kick = NumberFont.clamp((speed - prevSpeed) * 200F,
					tuning[2], -tuning[1], false);
			prevSpeed = speed;
			hud.setSpeed(speed);
			pitch = (kick + pitch) * 0.5F;
		} else
		{
			pitch *= 0.5F;
		}
		if (NumberFont.abs(pitch) < 0.0001F)
			pitch = 0.0F;
		steeringWheel.postRotate(pitch, 1.0F, 0.0F, 0.0F);
		if (owner != null)
			owner.setSpeed(speed);
		rearWheel.setOrientation(steer * 10F, 0.0F, 0.0F, 1.0F);
		frontWheel.setOrientation(steer * 10F, 0.0F, 0.0F, 1.0F);
		float anchor[] = {
				0.0F, 0.0F
		};
		float relative[] = {
				0.0F, 0.0F
		};
		float direction[] = {
				0.0F, 0.0F
		};
		// Point 1 of a segment and its point 3 vector form a crossing line; a positive cross
		// product means the car has passed into nextSegment.
		track.getPoint(1, nextSegment, anchor);
		relative[0] = posX - anchor[0];
		relative[1] = posY - anchor[1];
		track.getPoint(3, nextSegment, direction);
		if (NumberFont.isCrossPositive(relative, direction))
		{
			// crossed into the next segment
			if (nextSegment == 0)
			{
				checkpointIndex = 0;
				if (!timeAttack)
					lap++;
			}
			if (nextSegment == startSegment)
				if (timeAttack)
				{
					lap++;
					checkpointIndex = startCheckpoint;
					if (lap > 0)
						hud.setBestSplit(lap,
								lapTimes[lap - 1]);
				} else
				if (firstLap)
				{
					lap++;
					firstLap = false;
				}
			currentSegment = nextSegment;
			nextSegment++;
			if (nextSegment >= segmentCount)
				nextSegment = 0;
			track.advance(posX, posY, lap);
		} else
		{
			track.getPoint(1, currentSegment, anchor);
			relative[0] = posX - anchor[0];
			relative[1] = posY - anchor[1];
			track.getPoint(3, currentSegment, direction);
			if (NumberFont.isCrossPositive(direction, relative))
			{
				// moved back into the previous segment
				nextSegment = currentSegment;
				// Backing over the counting line undoes that lap: segment 0 in race mode,
				// startSegment in time attack.
				if (nextSegment == (timeAttack ? startSegment : 0))
					lap--;
				currentSegment--;
				if (currentSegment < 0)
					currentSegment = segmentCount - 1;
				track.retreat(posX, posY, lap);
			}
		}
		// Checks up to two neighbours on each side in nextSlot order, limited to
		// GameConfig.carCount.
		if (!isFinished())
		{
			if (previousSlot > 0)
			{
				resolveCollision(previousSlot - 1);
				if (previousSlot >= 2)
					resolveCollision(previousSlot - 2);
			}
			if (previousSlot + 1 < GameConfig.carCount)
			{
				resolveCollision(previousSlot + 1);
				if (previousSlot + 2 < GameConfig.carCount)
					resolveCollision(previousSlot + 2);
			}
		}
		// The threshold is drawn per car as 8 to 15. The first car further behind than that is
		// pushed 18 to 33 units forward, repainted as a CarSprite, and the scan stops; an empty
		// slot also ends it.
		if (!timeAttack)
		{
			// moves the first car that fell far enough behind back ahead of this one
			PooledEntity other;
			int i = previousSlot + 1;
			do
			{
				if (i >= GameConfig.carCount)
					break;
				if ((other = pool[nextSlot[i]]) == null)
					break;
				float gap = other.lapDistance - lapDistance;
				int threshold = 8 + random.nextInt(8);
				if (gap < (float) (-threshold))
				{
					threshold += 10 + random.nextInt(9);
					other.lapDistance += threshold;
					other.raceDistance += threshold;
					((CarSprite) other).randomizePaint();
					break;
				}
				i++;
			} while (true);
		}
		if (lap < 0)
			if (startSegment == 0)
			{
				lapDistance = 0.0F;
				raceDistance = 0.0F;
			} else
			{
				raceDistance = lapDistance = startDistance;
			}
		float start[] = {
				0.0F, 0.0F
		};
		track.getPoint(1, currentSegment, start);
		start[0] = posX - start[0];
		start[1] = posY - start[1];
		float tangent[] = {
				0.0F, 0.0F
		};
		track.getPoint(3, currentSegment, tangent);
		// Signed distance past currentSegment's point 1 line, by the same cross product as the
		// crossing test.
		float along = (start[0] * tangent[1] - tangent[0] * start[1])
				/ NumberFont.length(tangent);
		lapDistance = track.getCumulativeLength(currentSegment - 1) + along;
		// In time attack a position before startDistance belongs to the next counted lap:
		// totalLength 1000, lap 1, lapDistance 200, startDistance 500 gives 2200.
		if (lap < 0)
			raceDistance = lapDistance;
		else
		if (timeAttack && lapDistance < startDistance)
			raceDistance = (lap + 1) * track.totalLength + lapDistance;
		else
			raceDistance = lap * track.totalLength + lapDistance;
		float remaining = track.getSegmentLength(currentSegment) - along;
		float targetAngle = track.pitchAngles[nextSegment] - 90F;
		float nextAngle = track.pitchAngles[nextSegment
				== track.getSegmentCount() - 1 ? 0 : nextSegment + 1] - 90F;
		distanceIntoSegment = along;
		boolean farFromEnd = true;
		// Within 5 units of the segment end the target angle blends linearly into the next one:
		// remaining 2.5 of a 20-unit segment keeps 12.5% of the current angle.
		if (remaining < 5.0F)
		{
			// blend towards the next segment's direction near the segment end
			farFromEnd = false;
			if (remaining < 0.0F)
				remaining = 0.0F;
			// Moving the target by 360 makes the blend take the short way.
			if (NumberFont.abs(nextAngle - targetAngle) > 180F)
				if (nextAngle < 0.0F)
					targetAngle -= 360F;
				else
					targetAngle += 360F;
			float blend = remaining / track.getSegmentLength(currentSegment);
			targetAngle = targetAngle * blend + nextAngle * (1.0F - blend);
		}
		if (targetAngle > 180F)
			targetAngle -= 360F;
		else
		if (targetAngle < -180F)
			targetAngle += 360F;
		// Picks the 360-equivalent target nearest the heading so the correction below never turns
		// the long way.
		if (Math.abs(targetAngle - heading) > 180F)
			if (targetAngle > 0.0F)
				targetAngle -= 360F;
			else
				targetAngle += 360F;
		// For long slides the roll grows by 0.05 per unit of slideTime above 300, signed by steer,
		// and is smoothed 65/35 with the last roll: slideTime 500 leans 10 before smoothing.
		if (slideTime > 100)
		{
			if (speed > 0.15F)
			{
				float lean;
				if ((lean = (slideTime - 300) * 0.05F) < 0.0F)
					lean = 0.0F;
				if (steer < 0.0F)
					lean = -lean;
				lean = lean * 0.65F + prevRoll * 0.35F;
				roll = lean;
			} else
			{
				roll *= 0.5F;
			}
			// Near the centre the heading closes 37.5% of the gap when going the wrong way,
			// otherwise 20% near the segment end and 10% elsewhere.
			if (state == 0 && lateralOffset > -0.45F && lateralOffset < 0.45F)
				if (lateralSpeed < -0.3F)
					heading -= (heading - targetAngle) * 0.375F;
				else
					heading -= (heading - targetAngle) * (!farFromEnd ? 0.2F : 0.1F);
		} else
		{
			roll *= 0.75F;
			// respawn sets hitTimer to 3000, so values above 1500 also force the strong
			// correction.
			if (lateralSpeed < -0.3F || hitTimer > 1500)
				heading -= (heading - targetAngle) * 0.375F;
			else
			if (state == 0)
				if (NumberFont.abs(lateralOffset) >= 0.5F)
					if (!assist)
						heading -= (heading - targetAngle) * 0.2F;
					else
						;
				else
				if (!drifting && NumberFont.abs(yawRate) > 0.1F)
					heading -= (heading - targetAngle) * 0.2F;
		}
		// Limits the roll to ±tuning[3] before it tilts the chassis.
		roll = NumberFont.clamp(roll, tuning[3], -tuning[3], true);
		chassis.setOrientation(roll, 0.0F, 0.0F, 1.0F);
		prevRoll = roll;
		float segmentDirection[] = {
				0.0F, 0.0F
		};
		track.getPoint(3, nextSegment, segmentDirection);
		// Cross product of the direction of travel with the next segment's point 3 vector; below
		// -0.3 counts as wrong way.
		lateralSpeed = velocityX * segmentDirection[1] - velocityY * segmentDirection[0];
		if (lateralSpeed < -0.3F)
			if (hud != null)
				hud.showWrongWay();
		if (!timeAttack)
			if (awaitingStart)
			{
				if (raceDistance - startDistance > 25F)
				{
					track.hideExit(false);
					track.setFinishVisible(false);
					awaitingStart = false;
				}
			} else
			if (raceDistance - startDistance + 25F > raceLength)
				track.setFinishVisible(true);
	}

	/**
	 * Contact needs other.lapDistance - lapDistance within -0.45 to 0.05 and a side gap under
	 * 0.12. The faster car drops to half the slower's speed and the slower loses 10%: this at 0.4
	 * and other at 0.3 give 0.15 and 0.27. This car's speed and bump change only while hitTimer is
	 * at or below 0.
	 */
	private void resolveCollision(int i)
	{
		PooledEntity other;
		if ((other = pool[nextSlot[i]]) != null)
		{
			float spinDiff;
			if (Math.abs(spinDiff = other.lapDistance + 0.2F - lapDistance) < 0.25F)
			{
				float sideDiff;
				if (Math.abs(sideDiff = other.lateralOffset - lateralOffset) < 0.12F)
				{
					if (other.speed > speed)
					{
						other.speed = speed * 0.5F;
						if (hitTimer <= 0)
							speed *= 0.9F;
					} else
					{
						if (hitTimer <= 0)
							speed = other.speed * 0.5F;
						other.speed *= 0.9F;
					}
					other.lapDistance += spinDiff;
					other.lateralOffset += sideDiff / 2.0F;
					if (hitTimer <= 0)
					{
						float kick = sideDiff;
						if (hitTimer <= 0)
						{
							// The kick is perpendicular to travel and scales with the side gap;
							// spin is 100 times that gap.
							bumpX = kick * velocityY;
							bumpY = -kick * velocityX;
							spinRate = kick * 100F;
							bumped = true;
						}
						Sound.play(150);
					}
				}
			}
		}
	}

	/**
	 * Places the car on the line from currentSegment's point 0 toward nextSegment's, at least 0.5
	 * in, clears the crash state and faces the next segment.
	 */
	private void respawn()
	{
		float origin[] = {
				0.0F, 0.0F
		};
		float start[] = {
				0.0F, 0.0F
		};
		float direction[] = {
				0.0F, 0.0F
		};
		track.getPoint(0, currentSegment, start);
		origin[0] = start[0];
		origin[1] = start[1];
		track.getPoint(0, nextSegment, direction);
		direction[0] -= start[0];
		direction[1] -= start[1];
		NumberFont.normalize(direction);
		float offset = distanceIntoSegment < 0.5F ? 0.5F : distanceIntoSegment;
		posX = origin[0] + offset * direction[0];
		posY = origin[1] + offset * direction[1];
		hitTimer = 3000;
		state = 0;
		turning = false;
		carGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
		heading = track.pitchAngles[nextSegment] - 90F;
	}

	/**
	 * Index into the nextSlot order; move checks up to two entries either side and scans the ones
	 * after it.
	 */
	public final void setPreviousSlot(int previousSlot)
	{
		this.previousSlot = previousSlot;
	}

	/**
	 * Only the first move out of state 0 switches to the chase camera, shows the crash and plays
	 * sound 250; later calls only change state.
	 */
	protected final void setState(int i)
	{
		if (state == 0)
		{
			chaseCamera.setPosition(posX, posY, posZ, heading);
			world.setActiveCamera(chaseCamera);
			hud.showCrash();
			Sound.play(250);
			setCockpitVisible(true);
			steeringWheel.setOrientation(0.0F, 1.0F, 1.0F, 1.0F);
		}
		state = i;
	}

	/**
	 * steerDirection becomes i only when the offset moved by 0.12 classifies as 0; otherwise 0
	 * selects every emitter.
	 */
	private void applyTurn(float f, int i)
	{
		if (!assist && speed > 0.083333336F)
			speed -= 0.010072222F;
		if (track.classifySide((i != 1 ? -1 : 1) * (f + 0.12F)) != 0)
			steerDirection = 0;
		else
			steerDirection = i;
		turning = true;
	}

	/**
	 * Tests boundary i between the two segment points; the operand order flips for boundary 2 so
	 * each side counts its outside as crossed.
	 */
	private boolean snapToLine(int i)
	{
		boolean tooSteep = false;
		float current[] = {
				0.0F, 0.0F
		};
		float previous[] = {
				0.0F, 0.0F
		};
		float edge[] = {
				0.0F, 0.0F
		};
		float relative[] = {
				0.0F, 0.0F
		};
		track.getPoint(i, nextSegment, current);
		track.getPoint(i, currentSegment, previous);
		NumberFont.subtract(edge, current, previous);
		relative[0] = posX - previous[0];
		relative[1] = posY - previous[1];
		boolean crossed;
		if (i == 2)
			crossed = NumberFont.isCrossPositive(edge, relative);
		else
			crossed = NumberFont.isCrossPositive(relative, edge);
		if (crossed)
		{
			// project the position back onto the boundary line
			float x = posX;
			float y = posY;
			float point[] = closestPoint;
			float segment[] = {
					previous[0] - current[0], previous[1] - current[1]
			};
			float length;
			// Projects onto the infinite line without clamping t; a line shorter than 0.01 leaves
			// closestPoint at its last value.
			if (!((length = NumberFont.length(segment)) < 0.01F))
			{
				float t = ((x - current[0]) * (previous[0] - current[0]) + (y - current[1])
						* (previous[1] - current[1])) / (length * length);
				point[0] = current[0] + t * segment[0];
				point[1] = current[1] + t * segment[1];
			}
			posX = closestPoint[0];
			posY = closestPoint[1];
			float lineAngle;
			if ((lineAngle = track.getAngle(i, nextSegment) - 90F) > 180F)
				lineAngle += -360F;
			else
			if (lineAngle < -180F)
				lineAngle += 360F;
			float diff = Math.abs(lineAngle - heading);
			if (assist)
			{
				if (i == 2)
					heading = lineAngle - 1.0F;
				else
					heading = lineAngle + 1.0F;
				speed *= 0.9F;
			} else
			if (diff > 35F)
				tooSteep = true;
			else
			if (diff > 5F)
				heading = lineAngle;
		}
		return tooSteep;
	}

	/**
	 * Grip falls by 0.625 per unit of yawRate: 0.8 halves acceleration and 1.6 or more removes it.
	 */
	public final float getAcceleration()
	{
		if (GameConfig.autoDrive)
			return super.getAcceleration();
		float grip;
		if ((grip = 1.0F - NumberFont.abs(yawRate * 5F * 0.125F)) < 0.0F)
			grip = 0.0F;
		return super.getAcceleration() * grip;
	}

	/**
	 * Below speed 0.06 the rate is 28.64. Up to 0.111 it is 229 × speed. Above, a base that grows
	 * after slideTime 500 and 1000, minus speed × speedFactor: easy at 0.3 gives about 5.78, so
	 * yawRate moves 0.376 per frame, capped at ±8.
	 */
	private void applySteering(float f, int i)
	{
		if (state == 0)
		{
			slideTime += i;
			float rate;
			if (speed < 0.060000002F)
				rate = 28.64F;
			else
			if (speed < 0.11111111F)
				rate = speed * 100F * 2.29F;
			else
			{
				float base = 6.4447503F;
				if (slideTime > 1000)
					base = 12.245251F;
				else
				if (slideTime > 500)
					base = 8.5935F;
				rate = base - speed * speedFactor;
			}
			if (f > 0.0F)
			{
				yawRate += rate * 0.065F;
				if (yawRate > 8F)
					yawRate = 8F;
			} else
			{
				yawRate -= rate * 0.065F;
				if (yawRate < -8F)
					yawRate = -8F;
			}
			heading += yawRate;
		}
		drifting = true;
	}

	/**
	 * Only lastHeading changes, so the next move reads the gap to the current heading as steering.
	 */
	public final void setHeading(float f)
	{
		lastHeading = f;
	}

	public final float getAngle()
	{
		return heading;
	}

	public final int getRaceTime()
	{
		// Total of all lap times.
		int score = 0;
		for (int d = 0; d < lapTimes.length; d++)
			score += lapTimes[d];

		return score;
	}

	/**
	 * Race mode finishes on distance past the start; time attack when lap reaches totalLaps.
	 */
	public final boolean isFinished()
	{
		if (timeAttack)
		{
			if (lap >= totalLaps)
				return true;
		} else
		{
			if (raceDistance - startDistance > raceLength)
				return true;
		}
		return false;
	}

	public final float getTopSpeedFactor()
	{
		if (tuning == null)
			return 1.0F;
		else
			return tuning[4];
	}

	/**
	 * After this the references update and move rely on are null, so neither may run again.
	 */
	public final void release()
	{
		effects.release();
		effects = null;
		if (world != null)
			world.removeChild(carGroup);
		world = null;
		game = null;
		input = null;
		carGroup = null;
		frontWheel = null;
		rearWheel = null;
		cockpit = null;
		hud = null;
		if (chaseCamera != null)
		{
			chaseCamera.detachFromWorld();
			chaseCamera = null;
		}
		lapTimes = null;
		super.release();
	}

	// [0] steer limit  [1]/[2] pitch limits  [3] roll limit  [4] speed factor
	private static final float[] easyTuning = {
			10F, 3F, 1.75F, 25F, 0.745F
	};
	private static final float[] mediumTuning = {
			4F, 1.2F, 1.2F, 12F, 0.9F
	};
	private static final float[] hardTuning = {
			3F, 1F, 1F, 6F, 1.08F
	};
	private KeyState input;
	private RaceLayer game;
	private Group carGroup;
	private Node rearWheel;
	private Node frontWheel;
	private Node steeringWheel;
	private Node cockpit;
	private Node chassis;
	private CameraRig chaseCamera;
	private World world;
	private int startCheckpoint;
	private int totalLaps;
	private LapTimer hud;
	private int checkpointIndex;
	private boolean finished;
	private boolean firstLap;
	private ParticlePool effects;
	/**
	 * Reused by snapToLine so projection allocates nothing per frame.
	 */
	private float[] closestPoint;
	private float[] tuning;
	private float steerAngle;
	private float pitch;
	private boolean bumped;
	private float bumpX;
	private float bumpY;
	private float spinRate;
	private float roll;
	private float prevRoll;
	private float prevSpeed;
	private float maxSpeed;
	private float speedFactor;
	/**
	 * Degrees added to heading each steering frame, kept within ±8.
	 */
	private float yawRate;
	private int slideTime;
	private boolean turning;
	/**
	 * 1, -1 or 0, set by applyTurn.
	 */
	private int steerDirection;
	private boolean awaitingStart;
	private float raceLength;
	private float lateralSpeed;
	public int[] lapTimes;
	/**
	 * Saved by move so respawn can return the car to the same depth in its segment.
	 */
	private float distanceIntoSegment;
	private boolean drifting;
	/**
	 * Copied at construction; update's acceleration test and getAcceleration read
	 * GameConfig.autoDrive directly instead.
	 */
	private boolean assist;
}
