import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class CarSprite extends PooledEntity {
  /**
   * Indexed by slot - 1 to pick animType in race mode, so slot runs 1 to 8 there.
   */
  private static final int[]   FRAME_STEPS    = { 1, 1, 1, 1, 1, 1, 1, 1 };
  /**
   * Indexed by slot - 1 in both modes, so slot must be 1 to 6.
   */
  private static final float[] SPEED_FACTORS  = { 0.78f, 0.76f, 0.73f, 0.7f, .66f, .63f };
  private static final int[]   PAINT_COLORS   = { -4934476, -11513776, -5427923, -6062580, -15498749, -16562272, -6394292 };

  private static BackgroundCamera headingSource;  // Camera whose angle orients the car model
                                                  // and selects the sprite frame
  private int                  elapsedTime;
  private int                  frameCount;
  private float                prevHeading;
  private int                  animType;
  private float                slowSpeed;
  private float                minOffset;
  private float                maxOffset;
  /**
   * Indexed by groupId; filled by loadModel the first time a group id is loaded.
   */
  private static Image2D[][]   frameImages    = new Image2D[2][];  // The pre-rendered turning frames that the sprite displays
  private float                baseSpeed;
  private float                fastSpeed;
  private float                paceFactor;
  private float                maxSpeed;
  private Texture2D            texture;
  private Material             material;
  private Group         carNode;
  private int            groupId;
  private static Group[] GROUPS               = new Group[4];

  public static void releasePool() {
    headingSource = null;
  }

  public CarSprite(int id, World world, int model, float[] coords, float startHeading) {
    super(id, world, model, coords, startHeading);
    
    if (!GameConfig.timeAttack) {
      lap = 0;

      // Start at least 25 units ahead of the first car in the pool
      float buoyDistance = track.getCumulativeLength( pool[ 0 ].nextSegment ) + ( ( this.slot - 1 ) << 1 );

      int frameBack = pool[ 0 ].nextSegment + 4;

      // The search starts 4 segments past the leader. The post-increment leaves frameBack one past
      // the first segment ending at least 25 units beyond buoyDistance.
      while ( track.getCumulativeLength( frameBack++ ) - buoyDistance < 25 )
        ;
      nextSegment = frameBack;
      currentSegment = frameBack - 1;
      lapDistance = track.getCumulativeLength( currentSegment );
      float[] coordinate = new float[] { 0f, 0f };
      track.getPoint( 0, currentSegment, coordinate );
      posX = coordinate[ 0 ];
      posY = coordinate[ 1 ];

      if ( this.slot == 1 ) {
        paceFactor = 0.7f;
      } else {
        paceFactor = 0.5f;
      }

      animType = 2;
    } else {
      lap = -1;

      // Difficulty 0 starts the car in segment 0 with counter 1, as after a lap wrap. The counter
      // never comes back to 0, so its laps are counted on entering segment 1.
      nextSegment = startSegment = RaceTrack.getStartSegment();
      if ( nextSegment == 0 ) {
        nextSegment = startSegment = 1;
        currentSegment = 0;
      } else {
        currentSegment = RaceTrack.getStartSegment() - 1;
      }
      if ( currentSegment == 0 ) {
        lapDistance = 0.0f;
      } else {
        lapDistance = track.getCumulativeLength( currentSegment );
      }

      // Slot 1 gives 1.0 and slot 3 gives 0.8. A player top speed factor of 0.8 then takes
      // off a further 0.13.
      paceFactor = 1.0f - 0.1f * ( this.slot - 1 );

      // Adjust the baseline speed to the top speed of the player's car
      float speedFactor = ( ( Car )pool[ 0 ] ).getTopSpeedFactor();
      paceFactor -= ( 1.0f - speedFactor ) * 0.65f;

      animType = FRAME_STEPS[ this.slot - 1 ];
    }

    // Spreads the cars along the track by id.
    lapDistance += -id * RaceTrack.getCarSpacing() - RaceTrack.getStartOffset();

    raceDistance = startDistance = lapDistance;
    // Odd and even ids start on opposite sides of the track line.
    lateralOffset = ( id % 2 == 1 ? -1 : 1 ) * RaceTrack.getLaneOffset();

    frameCount = 0;

    maxSpeed = 0.6027778f * paceFactor;
    maxOffset = 12f;
    minOffset = -12f;
    // For slot 1: base about 0.470, fast about 0.588, slow about 0.235.
    baseSpeed = SPEED_FACTORS[ this.slot - 1 ] * 0.6027778f;
    fastSpeed = baseSpeed * 1.25f;
    slowSpeed = baseSpeed * 0.5f;
  }

  public final void release() {
    carNode = null;
    headingSource = null;
    super.release();
  }

  public final void setPreviousSlot( int nextValue ) {
    previousSlot = nextValue;
  }

  public static void setHeadingSource( BackgroundCamera viewer ) {
    headingSource = viewer;
  }

  public final void setPosition( float[] coordinate ) {
    posX = coordinate[ 0 ];
    posY = coordinate[ 1 ];
    posZ = coordinate[ 2 ] + ( GameConfig.modelVariant == 0 ? 0.04f : 0.045f );
  }

  public final void update( int deltaMilliseconds ) {
    if ( lap < lapCount ) {
      // The time stops once lapCount laps are done; getRaceTime uses it.
      elapsedTime += deltaMilliseconds; // Accumulate elapsed time until the race is finished
    }
    updateBlink();

    move(); // Move the car along the track

    // A skidding car spins around while it slows down
    if ( state != 0 ) {
      // The heading turns by 40 times the speed per update while the speed falls by twice the
      // frame duration.
      if ( state == 1 ) {
        heading += -speed * 40f;
      } else {
        heading -= -speed * 40f;
      }
      speed -= 2f * getAcceleration();
      if ( speed < 0f ) {
        speed = 0f;
        // Set the car back a little before it recovers
        if ( lapDistance - 50f < 0f ) {
          raceDistance -= lapDistance;
          lapDistance = 0f;
        } else {
          raceDistance -= 50f;
          lapDistance -= 50f;
        }
        blinkTimer = 3000;
        state = 0;
        lateralOffset = 0f;
      }
    }

    // The sprite frame depends on the car's heading relative to the camera
    float angleOffset = ( headingSource != null ? headingSource.getCurrentAngle() : 0f ) + heading;

    // Wrap the angle into the range -180 to 180
    if ( angleOffset > 180f ) {
      angleOffset -= 360f;
    } else if ( angleOffset < -180f ) {
      angleOffset += 360f;
    }

    int absAngle = Math.abs( ( int ) angleOffset );

    // Rounds to 20 degree steps: 0 to 9 gives frame 0, 10 to 29 gives 1, 180 gives 9, the last
    // rendered frame.
    frameCount = ( absAngle + 10 ) / 20;

    // Set the frame of the animation, mirrored for positive angles
    setFrame( frameCount, angleOffset > 0 );

    // Turn the M3G car model with the camera
    if ( headingSource != null ) {
      carNode.setOrientation( headingSource.getCurrentAngle() - 180f, 0, 0, 1f );
    }
  }

  private void setFrame( int frameNumber, boolean b ) {
    texture.setImage( frameImages[ groupId ][ frameNumber ] );

    // A scale of -1 mirrors the texture horizontally.
    texture.setScale( b ? -1 : 1, 1f, 1f );
  }

  private void steer() {

    // Accelerates toward the lower of the segment's pace and maxSpeed. It brakes only when 0.02555
    // above either, leaving a band where the speed is kept.
    float desiredVelocity = track.trackDistances[ nextSegment ] * paceFactor;
    if ( speed < desiredVelocity && speed < maxSpeed ) {
      speed += getAcceleration();
    } else if ( speed >= desiredVelocity + 0.02555f || speed >= maxSpeed + 0.02555f ) {
      speed -= 0.02555f;
    }
  }

  protected final void move() {
    // Adjust the speed by the distance to the first car in the pool
    switch ( animType ) {
      case 1: {
        float offset = pool[ 0 ].raceDistance - raceDistance;
        if ( offset > this.maxOffset ) {
          if ( this.speed < fastSpeed ) {
            this.speed += getAcceleration();
          }
        } else if ( offset < this.minOffset ) {
          if ( this.speed > this.slowSpeed ) {
            this.speed -= getAcceleration();
          }
        } else {
          steer();
        }
        break;
      }
      case 2: {
        float offset = pool[ 0 ].raceDistance - this.raceDistance;
        if ( offset > this.maxOffset ) {
          steer();
        } else if ( offset < this.minOffset ) {
          if ( offset < 2f * this.minOffset ) {
            /*
             * Far ahead of the first car: stop and let it catch up.
             */
            this.speed = 0.0f;
            steer();
          } else {
            if ( this.speed > this.slowSpeed ) {
              this.speed -= getAcceleration();
            }
            steer();
          }
        } else {
          // Within the neutral band the speed is adjusted twice
          steer();
          steer();
        }
        break;
      }
      default: {
        steer();
        break;
      }
    }

    // lapDistance is the distance within the lap; raceDistance is the total distance and never
    // wraps.
    this.lapDistance += this.speed;
    this.raceDistance += this.speed;

    float segmentDistance = track.getCumulativeLength( currentSegment );

    // Only one segment is passed per update; randomizePaint loops until the segment is current.
    if ( this.lapDistance >= segmentDistance ) {
      advanceSegment();
    }
    // previousSlot is the value from setPreviousSlot; non-zero picks slot previousSlot - 1 of
    // nextSlot. Active while that car is less than 0.8 ahead, including when it is behind.
    if ( previousSlot != 0 ) {
      PooledEntity nextOne;
      if ( ( nextOne = pool[ nextSlot[ previousSlot - 1 ] ] ) != null ) {
        float diff;
        if ( ( diff = nextOne.raceDistance - this.raceDistance ) < 1.0f * 0.8f ) {
          active = true;
        } else {
          active = false;
        }
      }
    } else {
      active = false;
    }

    // In time attack mode the car moves sideways while it is close behind the next car
    if ( GameConfig.timeAttack ) {
      // Move out while close behind, move back otherwise
      if ( this.lateralOffset != 0 || active ) {

        // Even priorities move out to +0.27 and odd ones to -0.27 at 0.8 per frame duration, and
        // return to 0 when not active.
        if ( this.slot % 2 == 0 ) {
          float addend = getAcceleration() * 0.8f;
          if ( active && this.lateralOffset < 0.27f ) {
            this.lateralOffset += addend;
            if ( this.lateralOffset > 0.27f ) {
              this.lateralOffset = 0.27f;
            }
          } else if ( !active && this.lateralOffset != 0 ) {
            this.lateralOffset -= addend;
            if ( this.lateralOffset < 0 ) {
              this.lateralOffset = 0;
            }
          }
        } else {
          float addend = getAcceleration() * -0.8f;
          if ( active && this.lateralOffset > -0.27f ) {
            this.lateralOffset += addend;
            if ( this.lateralOffset < -0.27f ) {
              this.lateralOffset = -0.27f;
            }
          } else if ( !active && this.lateralOffset != 0 ) {
            this.lateralOffset -= addend;
            if ( this.lateralOffset > 0 ) {
              this.lateralOffset = 0;
            }
          }
        }
      }
    } else {
      if ( GameConfig.fixedLanes ) {
        // Fixed lane offsets
        if ( this.slot == 1 ) {
          this.lateralOffset = 0;
        } else {
          this.lateralOffset = 0.4f;
        }
      } else {
        // Fixed lane offsets on both sides of the track line
        if ( this.slot == 1 ) {
          this.lateralOffset = 0.1f;
        } else {
          this.lateralOffset = 0.3f;
        }
      }
    }

    float[] coordinate = new float[ 3 ];
    track.interpolate( this.lapDistance, currentSegment, coordinate );
    // unitDirections holds an x and y pair per segment, hence the doubled index.
    posX = coordinate[ 0 ] - track.unitDirections[ ( currentSegment << 1 ) ] * this.lateralOffset;
    posY = coordinate[ 1 ] - track.unitDirections[ ( currentSegment << 1 ) + 1 ] * this.lateralOffset;

    // HEADING TRACKER
    this.prevHeading = this.heading;
    // The third value of interpolate is the heading in degrees.
    this.heading = coordinate[ 2 ];

    // Slow down in proportion to the change of heading
    float diff = Math.abs( this.heading - this.prevHeading );
    if ( diff > 180 ) {
      diff = Math.abs( diff - 360 );
    }
    // A 25 degree turn takes 2/360, about 0.0056, off the speed.
    this.speed -= ( diff ) * 2f / 25 * 0.0027777778f;
    node.setTranslation( posX, posY, posZ );
  }

  public final void randomizePaint() {
    // Change the paint color of the car
    material.setColor( Material.EMISSIVE, PAINT_COLORS[ random.nextInt( PAINT_COLORS.length )] );
    float segmentLength = track.getCumulativeLength( currentSegment );
    while ( this.lapDistance >= segmentLength ) {
      advanceSegment();
      segmentLength = track.getCumulativeLength( currentSegment );
    }
  }

  private void advanceSegment() {
    // Count a lap when leaving the start segment
    if ( this.nextSegment == startSegment ) {
      this.lap++;
    }
    this.currentSegment = this.nextSegment;
    this.nextSegment++;
    if ( this.nextSegment >= this.segmentCount ) {
      this.nextSegment = 1;
      this.currentSegment = 0;
      // raceDistance is left unchanged, so it keeps the total distance.
      this.lapDistance -= track.totalLength;
    }
  }

  public final int getRaceTime() {
    int scale;
    if ( lap < lapCount ) {
      // Estimate the total time from the distance covered so far
      float startOffset = -this.slot * RaceTrack.getCarSpacing() - RaceTrack.getStartOffset();
      float distanceOffset = track.totalLength * lapCount;
      // Projected time = elapsed time × full race distance / distance covered. Before the car
      // moves the float division gives infinity or NaN, which the cast turns into
      // Integer.MAX_VALUE or 0.
      scale = ( int ) ( elapsedTime * ( startOffset + distanceOffset ) / ( raceDistance - startDistance ) );
    } else {
      scale = elapsedTime;
    }
    return scale;
  }

  protected final void createNode( World scene, int id ) {
    // Only the first car of a group id renders the sprite frames; every car gets its own freshly
    // loaded Group.
    if ( GROUPS[ id ] == null ) {
      groupId = id;
      loadModel( id, true );
      carNode = GROUPS[ id ];
    } else {
      groupId = id;
      loadModel( id, false );
      carNode = GROUPS[ id ];
    }
    texture = ( ( Mesh ) carNode.getChild( 0 ) ).getAppearance( 0 ).getTexture( 0 );
    material = ( ( Mesh ) carNode.getChild( 0 ) ).getAppearance( 0 ).getMaterial();
    setFrame( 0, false );
    scene.addChild( carNode );
    node = carNode;

    material.getColor( Material.DIFFUSE );
    int color = PAINT_COLORS[ random.nextInt( PAINT_COLORS.length )];

    material.setColor( Material.EMISSIVE, color );
  }

  private static void loadModel( int object, boolean addSprite ) {

    if ( addSprite ) {
      Group carObject = ( Group ) ResourceLoader.load( "car.m3g", true );

      carObject.getChild( 0 ).setScale( 0.001f, 0.001f, 0.001f );
      frameImages[ object ] = renderFrames( carObject );
    }

    GROUPS[ object ] = ( Group ) ResourceLoader.load( "car_no_sprite.m3g", true );
    GROUPS[ object ].setScale( 0.001f, 0.001f, 0.001f );

    // Multiplies onto the 0.001 scale: 0.0003, 0.0003 and 0.00015.
    GROUPS[ object ].scale( 0.3f, 0.3f, 0.15f );
  }

  private static Image2D[] renderFrames( Group carSprite ) {
    // Ten frames 20 degrees apart cover 0 to 180; the other side is mirrored.
    Image2D[] frames = new Image2D[ 10 ];

    // Set up a transformation matrix for use in rendering the car sprite
    Transform carTransform = new Transform();
    carTransform.setIdentity();
    carTransform.postScale( 1.8f, 1.8f, 1.8f );

    // Place the camera
    Transform cameraTransform = new Transform();
    cameraTransform.setIdentity();
    cameraTransform.postTranslate( 0, -1.03125f, 0.2475f );
    cameraTransform.postRotate( 90.0f, 1.0f, 0.0f, 0.0f );

    // Define a simple camera and background
    Camera camera = new Camera();
    camera.setPerspective( 39.0f, 1.0f, 0.2f, 20.0f );
    Background background = new Background();
    background.setColor( 0x00ff00ff );

    // Create an image as a render target
    Image frameImage = Image.createImage( 64, 64 );
    Graphics3D g3d = Graphics3D.getInstance();
    Graphics g = frameImage.getGraphics();

    int[] pixels = new int[ 64 * 64 ];
    // 64 × 32 pixels × 4 bytes; only the lower 32 rows are stored.
    byte[] rgba = new byte[ pixels.length << 1 ];

    // Render 10 frames, turning the car 20 degrees between frames
    for ( int i = 0; i < frames.length; i++ ) {

      if ( i != 0 ) {
        carTransform.postRotate( 20.0f, 0.0f, 0.0f, 1.0f );
      }
      g3d.bindTarget( g );
      // Clear to the key color
      g3d.clear( background );
      // Render the car without lights
      g3d.resetLights();
      g3d.setViewport( 0, 0, 64, 64 );
      g3d.setCamera( camera, cameraTransform );

      try {
        g3d.render( carSprite, carTransform );
      } finally {
        // Releasing in finally frees the target even if render throws.
        g3d.releaseTarget();
      }

      // Capture the image
      frameImage.getRGB( pixels, 0, 64, 0, 0, 64, 64 );
      // Pixel 0, the top-left corner, supplies the key color; output starts at row 32.
      convertPixels( pixels, rgba, 0, 32 );

      // Store the lower half of the frame as an RGBA image
      frames[ i ] = new Image2D( Image2D.RGBA, 64, 32, rgba );
    }

    return frames;
  }

  // Copies the lower rows as RGBA; pixels matching the key pixel become transparent
  private static void convertPixels( int pixels[], byte rgba[], int keyIndex, int endRow ) {
    int out = 0;

    for ( int row = 0; row < 64; row++ ) {
      // row × 64.
      int src = row << 6;
      if ( row >= endRow ) {
        for ( int col = 0; col < 64; col++ ) {
          if ( pixels[ src ] == pixels[ keyIndex ] ) {
            rgba[ out ] = 0;
            rgba[ out + 1 ] = 0;
            rgba[ out + 2 ] = 0;
            rgba[ out + 3 ] = 0;
          } else {
            rgba[ out ] = ( byte ) ( ( ( pixels[ src ] & 0xff0000 ) >> 16 ) );
            rgba[ out + 1 ] = ( byte ) ( ( ( pixels[ src ] & 0x00ff00 ) >> 8 ) );
            rgba[ out + 2 ] = ( byte ) ( ( ( pixels[ src ] & 0x0000ff ) ) );
            rgba[ out + 3 ] = ( byte ) 0xff;
          }
          src++;
          out += 4;
        }
      }
    }
  }

}
